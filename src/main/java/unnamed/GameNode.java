/*
 * Holds a node object read from a connection's binary stream. It keeps one Identifier slot per
 * Colour index, a 16-bit flag word, an optional name and an optional list of custom property
 * pairs. The constructor reads an id and then the property block; later messages update single
 * slots, the name or the custom list through handleMessage. Changed flag bits, names and custom
 * lists fire events, while the setters only send a request.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Iterator;

public abstract class GameNode extends GameObject {
    public final IndexedConstant type;
	protected final int id;
    private String name;
	/** Reference count */
	private int refCount;
	/** various stat bits */
	private short flags;
	/**
	 * One slot per Colour index; which slots may be filled is fixed by type.
	 */
	private final Identifier[] properties =
        new Identifier[Colour.count()];
	private Colour activeProperty;

	/** Custom properties; null if not loaded. */
	private DynamicArray customProperties;

	protected GameNode(Connection owner, IndexedConstant t,
        int inId, DataInputStream in) throws IOException {
        super(owner, inId);
        type = t;
		id = in.readInt();
		readProperties(in);
    }

	/** Parse (and apply) a stream containing properties */
	protected void readProperties(DataInputStream in) throws IOException {
		int pid;
		// Pairs of a slot byte and an item run until a -1 byte; a slot holding the connection's
		// root makes that colour active.
		while ((pid = in.readByte()) != -1) {
			properties[pid] = (connection.readItem(in));
			if (properties[pid] == connection.getRoot())
				activeProperty = Colour.get(pid);
        }

        // Every slot's presence must match what type allows; otherwise a RuntimeException names
        // this node and the slot index.
        for (int i = 0; i < properties.length; i++) {
			if ((properties[i]!=null) !=
                type.isLegalFor(Colour.get(i))) {
				throw new RuntimeException(
                    toString() + i);
            }
        }

		setFlags(in.readShort());
		String oldName = name;
		// Bit 0x100 in the flags tells whether a UTF name follows.
		name = (flags & 0x100) != 0 ?
			in.readUTF() : null;
		// Event 39 fires only on a real change, including from null to a name.
		if (oldName == null ? name != null : !oldName.equals(name))
			dispatch(39, name);
	}

	/**
	 * @param in the data stream
	 * @return <code>true</code> iff a change actually occured
	 */
	protected boolean readCustomProperties(DataInputStream in)
		throws IOException {
		int t;
		setFlags(in.readShort());
		DynamicArray oldList = customProperties;
		customProperties = new DynamicArray();
		// Pairs of a ScoreState code byte and an item, ending at a -1 byte, replace the whole
		// list.
		while ((t = in.readByte()) != -1)
			customProperties.add(new ItemTypePair(
				connection.readItem(in), ScoreState.fromCode(t)));
		return !customProperties.equals(oldList);
	}

	public String getName() {
		return name;
	}

	private void setFlags(short newFlags) {
		// XOR leaves set only the bits that changed, and bit i fires event 41 + i; going from
		// 0x0001 to 0x0041 changes bit 6 and fires 47.
		int changes = flags ^ newFlags;
		flags = newFlags;
		for (int i = 0; i < 16; i++) {
			if ((changes&1) != 0)
				fire(41 + i);
			changes >>= 1;
		}
    }

	public void adjustRefCount(int delta) {
		// Once unreferenced and not loaded, the object leaves the connection's table under the
		// inherited super.id, not the id read from the stream.
		if ((refCount += delta) < 0)
			throw new IllegalStateException();
		if (refCount == 0 && ! isLoaded())
			connection.objects.remove(new Integer(super.id));
	}

	/** Returns <code>null</code> if property is specified by neither player */
	public Identifier getProperty(Colour c) {
		return properties[c.index];
	}

	public Colour getActiveProperty() {
		return activeProperty;
	}

	/**
	 * Returns <code>null</code> if property is not on this node under this name.
	 * Custom properties are ignored.
	 */
	public Colour findPropertyType(String name) {
		name = Identifier.toLowerName(name);
		for (int i = 0; i < properties.length; i++)
			if (properties[i] != null &&
				properties[i].getLowerName().equals(name))
                return Colour.get(i);
		return null;
	}

	public Colour propertyTypeOf(Identifier p) {
		for (int i = 0; i < properties.length; i++)
			if (properties[i] == p)
				return Colour.get(i);
		return null;
	}

	protected void handleMessage(short code, DataInputStream in) {
		try {
			switch (code) {
				case -91: {
					int t;
					t = in.read();
					// For a single slot update, the old active colour is dropped if it was this
					// slot, then set again if the new item is the root.
					properties[t] = connection.readItem(in);
					if (activeProperty != null && activeProperty.index == t)
						activeProperty = null;
					if (properties[t] == connection.getRoot())
						activeProperty = Colour.get(t);
					return;
				}
				case -41:
					// The custom list is read only while the node is loaded; otherwise the message
					// body is left unread.
					if (isLoaded() && readCustomProperties(in))
						fire(40);
					return;
				case -101: {
					// An empty remaining body means the name was cleared.
					final String newName = in.available() == 0 ?
						null : in.readUTF();
					if (newName == null ? name != null : !newName.equals(name)) {
						name = newName;
						dispatch(39, name);
					}
					return;
				}
				default:
					super.handleMessage(code, in);
					return;
			}
		} catch (Throwable undeclared) {
			// Checked exceptions such as IOException pass through sneakyThrow unchanged.
			throw sneakyThrow(undeclared);
		}
	}

	public boolean isFlag8() {
        return (flags & 8) != 0;
	}

	public boolean isFlag512() {
        return (flags & 512) != 0;
	}

	/** Bit 64: the speaking seat's voice is on (TransferPanel; a change fires event 47). */
	public boolean isVoiceOn() {
        return (flags & 64) != 0;
	}

	public boolean isFlag32() {
        return (flags & 32) != 0;
	}

	public boolean isFlag2048() {
        return (flags & (1<<11)) != 0;
	}
	public void setFlag2048(boolean val) {
        setFlagBits((short) 2048, val);
    }

	public boolean isFlag2() {
        return (flags & 2) != 0;
	}

	public boolean isFlag16() {
        return (flags & 16) != 0;
	}

	public void setFlag16(boolean flag) {
        setFlagBits((short) 16, flag);
	}

	public void setVoiceOn(boolean flag) {
        setFlagBits((short) 64, flag);
	}

	public void setFlag8(boolean flag) {
        setFlagBits((short) 8, flag);
	}

	public boolean isFlag1() {
        return (flags & 1) != 0;
	}

	public boolean isFlag4() {
        return (flags & 4) != 0;
    }

	public boolean isFlag1024() {
        return (flags & 1024) != 0;
	}

	protected final void setFlagBits(short flag, boolean val) {
		short newBits = val ? flag : 0;
		// Sends message 42 with the mask and the wanted bits only when they differ from the local
		// flags. Local flags change only when later data runs through setFlags.
		if ( (flags & flag) != newBits) {
            final ByteWriter out = createMessage((short) 42);
			out.writeShort(flag);
			out.writeShort(newBits);
			connection.send(out);
		}
	}

	protected void clearCustomProperties() {
		customProperties = null;
		super.clearCustomProperties();
	}

	public final ScoreState getCustomPropertyValue() {
		// Looks up the custom value stored under the root identifier's name.
		return findCustomValue(connection.getRoot().name);
	}

	public ScoreState findCustomValue(String name) {
		if (customProperties != null)
			for (Iterator i = customProperties.iterator(); i.hasNext();) {
				ItemTypePair pt = (ItemTypePair) i.next();
				// Names match case-insensitively through toLowerName and the first match wins;
				// null comes back when no list is loaded.
				if (pt.item.getLowerName().equals(
                    Identifier.toLowerName(name)))
					return pt.type;
			}
		return null;
	}

	public Identifier findCustomKey(ScoreState value) {
		if (customProperties != null)
			for (Iterator i = customProperties.iterator(); i.hasNext();) {
				ItemTypePair pt = (ItemTypePair) i.next();
				if (pt.type == value)
					return pt.item;
			}
		return null;
	}

	public DynamicArray getCustomProperties() {
		return customProperties;
	}

	public boolean hasProperty(Identifier w) {
        // Compares by identity, so an Identifier held in no slot passes null to isOccupiedBy.
        return type.isOccupiedBy(propertyTypeOf(w));
	}

	public String describe() {
		final String typeDesc = getProperty(type.pointColor)
            .name;
		if (name == null || name.length() == 0)
            return Messages.getFormattedObject(
               2031923642,
               typeDesc);
		return Messages.getFormattedString(
			2031923643,
			new Object[]{typeDesc, name});
	}

	/** Rethrows a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure makes the cast unchecked, so any Throwable is thrown as is; the return type only
		// lets callers write throw.
		throw (T) thrown;
	}
}
