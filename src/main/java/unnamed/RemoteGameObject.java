package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.garbefen.go.Point2;
import org.garbefen.go.Rules;

/**
 * A node whose state mirrors the server. Incoming opcodes update fields or become events, and the
 * send methods build outgoing messages with createMessage.
 */
public abstract class RemoteGameObject extends GameNode
{

	private int state = 0;
	private boolean dirty = false;
	private CountdownTimer[] slots;
	private RemoteGameObject parent;
	private GameRecord info;
	private int cachedSize;

	/**
	 * Constructs a client object and fills it in from a stream.
	 * 
	 * @param remote
	 *            The remote that this object automatically becomes a part of.
	 * @param type
	 *            The type of this object.
	 * @param seq
	 *            The sequence number of this object.
	 * @param in
	 *            The stream to read additional data from.
	 * @throws IOException
	 *             If there's an error reading from the stream.
	 */
	protected RemoteGameObject(Connection remote, IndexedConstant type, int seq,
			DataInputStream in) throws IOException
	{
		super(remote, type, seq, in);
	}

	/**
	 * Reads a property from a stream.
	 */
	protected void handleMessage(short pc, DataInputStream in)
	{
		try
		{
			switch (pc)
			{
			case -89:
				dispatch(64, in.readUTF());
				break;

			case -62:
				dispatch(14, Messages.getString(2031923646));
				break;

			case -88:
				dispatch(66, in.readUTF());
				break;

			case -45:
				// state is stored before the dispatch, so listeners calling getState see the new
				// value.
				state = in.readByte();
				dispatch(60, new Integer(state));
				break;

			case -43:
				dispatch(61, Colour.readFrom(in));
				break;

			case -96:
			{
				int flags = in.readByte();
				// A zero flag byte ends the payload. Any other value is followed by an int that
				// must be consumed.
				if (flags == 0)
				{
					fire(67);
				}
				else
				{
					int moves = in.readInt();
					dispatch(68, new Integer(moves));
				}
				break;
			}

			case -46:
				connection.send(createMessage((short) 36));
				break;

			case -42:
				readExtra(in);
				break;

			default:
				super.handleMessage(pc, in);
			}
		}
		catch (IOException e)
		{
			// Rethrows the IOException without declaring it.
			throw sneakyThrow(e);
		}
	}

	public int getCount()
	{
		// When loaded, the count is the property map size minus the entries that hold allowed
		// colours' identifiers. For example, 5 entries with 2 such identifiers gives 3. When not
		// loaded, it returns the size read in readProperties.
		if (isLoaded())
		{
			int count = getPropertyMap().size();
			for (int i = 0; i < Colour.count(); i++)
			{
				Colour color = Colour.get(i);
				if (type.isAllowedFor(color))
				{
					Identifier id = getProperty(Colour.get(i));
					if (id != null && getPropertyMap().containsKey(id.name))
					{
						--count;
					}
				}
			}
			return count;
		}
		else
		{
			return cachedSize;
		}
	}

	public void requestRefresh()
	{
		setFlagBits((short) 512, true);
	}

	public void sendRaw(short cmdNum, byte[] data, int off, int len)
	{
		ByteWriter out = createMessage((short) 43);
		out.writeShort(cmdNum);
		out.write(data, off, len);
		connection.send(out);
	}

	/**
	 * Returns the current state of this item.
	 */
	public int getState()
	{
		return state;
	}

	/**
	 * Is this item ready for player input?
	 */
	public boolean isReady()
	{
		// Ready in every state except 2. In state 2 it is ready only if the active property is
		// allowed.
		return state != 2 || type.isAllowedFor(getActiveProperty());
	}

	/**
	 * Reads properties from a stream.
	 */
	protected void readProperties(DataInputStream in) throws IOException
	{
		super.readProperties(in);
		// The stream order is fixed: the superclass's properties first, then a short size.
		cachedSize = in.readShort();
	}

	protected void readBody(DataInputStream in) throws IOException
	{
		// Slots must exist before readCustomProperties, which fills in their state. The parent is
		// cleared and phase 40 is set only after the body has been read.
		info = readInfo(in);
		this.slots = new CountdownTimer[Colour.count()];
		for (int i = 0; i < Colour.count(); i++)
		{
			Colour color = Colour.get(i);
			// Colours that are not legal get a null slot.
			slots[i] = type.isLegalFor(color) ? createSlot(color) : null;
		}
		readCustomProperties(in);
		super.readBody(in);
		parent = null;
		fire(40);
	}

	/**
	 * Gets the timer associated with a color.
	 */
	public CountdownTimer getSlot(Colour color)
	{
		// Returns null for a colour without a slot. It throws while slots is null, after reset and
		// before readBody.
		return slots[color.index];
	}

	protected void reset()
	{
		this.slots = null;
		super.reset();
	}

	protected abstract CountdownTimer createSlot(Colour color);

	protected boolean readCustomProperties(DataInputStream in)
			throws IOException
	{
		boolean result = super.readCustomProperties(in);
		// Slot states follow the superclass's custom properties in the stream, one per blocked
		// colour in index order.
		for (int i = 0; i < slots.length; i++)
		{
			if (type.isBlockedFor(Colour.get(i)))
			{
				// A blocked colour must also be legal, because its slot is read without a null
				// check.
				slots[i].readState(in);
			}
		}
		return result;
	}

	protected abstract void readExtra(DataInputStream in) throws IOException;

	/**
	 * Sends the next item event.
	 */
	public void sendNext()
	{
		connection.send(createMessage((short) 33));
	}

	/**
	 * Sends the previous item event.
	 */
	public void sendPrevious()
	{
		connection.send(createMessage((short) 31));
	}

	/**
	 * Sends the cancel item event.
	 */
	public void sendCancel()
	{
		connection.send(createMessage((short) 32));
	}

	/**
	 * Sends a status with the root's name.
	 */
	public final void sendStatus(int i)
	{
		sendText(i, connection.getRoot().name);
	}

	/**
	 * Sets a status message.
	 */
	public void sendText(int i, String s)
	{
		ByteWriter out = createMessage((short) 35);
		out.write(i);
		// i goes out as one byte. The lowercased name follows only when i is 2.
		if (i == 2)
		{
			out.writeUTF(Identifier.toLowerName(s));
		}
		connection.send(out);
	}

	/**
	 * Sends an integer value for a color's slot.
	 */
	public void sendSlotValue(Colour color, int time)
	{
		ByteWriter out = createMessage((short) 37);
		out.write(color.index);
		out.writeInt(time);
		connection.send(out);
	}

	/**
	 * Sends the close dialog message.
	 */
	public void sendClose()
	{
		connection.send(createMessage((short) 40));
	}

	/**
	 * Sets the parent of this node.
	 */
	protected void setParent(RemoteGameObject p)
	{
		// A parent that is not loaded is ignored. Otherwise the parent gets event 62 for this
		// child.
		if (p.isLoaded())
		{
			this.parent = p;
			parent.dispatch(62, this);
		}
	}

	/**
	 * Gets the parent of this node, or null if it is not set or not loaded.
	 */
	public RemoteGameObject getParent()
	{
		// The reference is kept, but once the parent unloads it is reported as null.
		return parent == null || !parent.isLoaded() ? null : parent;
	}

	/**
	 * Sends a single slot command.
	 */
	public final void sendSlotString(String command, Colour color)
	{
		sendSlotStrings(new String[]
		{ command }, new Colour[]
		{ color });
	}

	/**
	 * Sends slot commands, each with its color.
	 */
	public void sendSlotStrings(String[] commands, Colour[] colors)
	{
		ByteWriter out = createMessage((short) 39);
		// commands and colors are parallel arrays; colors must be at least as long as commands.
		for (int i = 0; i < commands.length; i++)
		{
			out.writeUTF(commands[i]);
			out.write(colors[i].index);
		}
		connection.send(out);
	}

	/**
	 * Gets the information regarding this object. May be null while
	 * loading.
	 */
	public GameRecord getInfo()
	{
		return info;
	}

	/**
	 * Reads the info that determines the displayed value of this object.
	 */
	protected abstract GameRecord readInfo(DataInputStream in)
			throws IOException;

	void sendMessage(GameNode2 msg)
	{
		dispatch(63, msg);
	}

	/**
	 * Sets a flag on the server.
	 * 
	 * @param flagName
	 *            The name of the flag to set.
	 * @param value
	 *            The value to set the flag to.
	 */
	public void sendFlag(String flagName, boolean value)
	{
		ByteWriter out = createMessage((short) 49);
		out.writeBoolean(value);
		out.writeUTF(Identifier.toLowerName(flagName));
		connection.send(out);
	}

	public abstract int getTypeCode();

	public abstract Rules getRules();

	public abstract short getFirstMoveNumber();

	/** The game record, or null while it is not loaded. */
	public abstract SgfTree getRoot();

	/** The board of the game as the record stands. */
	public abstract org.garbefen.go.Game getBoard();

	public abstract boolean isPassed(int color);

	public abstract void sendMove(Point2 move);

	public abstract void sendTerritoryMark(Point2 point, boolean dead);

	public abstract void sendNodes(List nodes);

	public abstract void sendScores(double first, double second);

	/** True for the kinds of game that start from a given move number (an owner's kinds). */
	public boolean isRoot()
	{
		return type.isSecondary();
	}

	public boolean hasTree()
	{
		return getRoot() != null;
	}

	/** The users' states (ItemTypePair), as the sender takes them until the server sends them again. */
	public Collection getPendingItems()
	{
		return getCustomProperties();
	}

	public HashMap getFieldMap()
	{
		// Builds a new map on top of the superclass's entries. info must be non-null here.
		HashMap fields = new HashMap(super.getFieldMap());
		for (int i = 0; i < Colour.count(); i++)
		{
			Colour color = Colour.get(i);
			if (type.isAllowedFor(color))
			{
				Identifier id = info.getProperty(color);
				fields.put(id.name, id);
			}
		}
		return fields;
	}

	public String describe()
	{
		// Falls back to the superclass while info has not been read.
		return info == null ? super.describe() : info
				.formatProperty(MessageBundle.current());
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
