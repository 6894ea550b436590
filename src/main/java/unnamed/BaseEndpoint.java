package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * An object that holds game entries (GameNodes), such as a room's game list. Entries are read
 * with the PacketReader and kept by object id; adding, removing and changing one fires 57, 58
 * and 59 with the entry.
 */
public class BaseEndpoint extends GameObject {
	/** Server to client, after the object id: an entry added or changed (the entry), removed (int id). */
	public static final short ENTRY = -15, ENTRY_REMOVED = -16;

	private final PacketReader delegate;
	private final IntHashMap nodes = new IntHashMap();
	private final GameEventListener nodeListener = new ForwardingListener4(this);

	protected BaseEndpoint(Connection connection, int id, PacketReader reader) {
		super(connection, id);
		delegate = reader;
	}

	static PacketReader getDelegate(BaseEndpoint endpoint) {
		return endpoint.delegate;
	}

	/** Reads entries until the end of the stream. */
	protected void readFrom(DataInputStream in) throws IOException {
		while (in.available() > 0)
			register(delegate.readMessage(in));
	}

	protected void handleMessage(short code, DataInputStream in) {
		try {
			switch (code) {
			case ENTRY: {
				GameNode node = delegate.readMessage(in);
				if (!register(node))
					dispatch(59, node);
				break;
			}
			case ENTRY_REMOVED: {
				GameNode node = (GameNode) nodes.getInt(in.readInt());
				if (node != null)
					unregister(node);
				break;
			}
			default:
				super.handleMessage(code, in);
			}
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	/** Adds an entry; false if it is already held. */
	protected boolean register(GameNode node) {
		if (nodes.putInt(((GameObject) node).id, node) != null)
			return false;
		node.addListener(nodeListener);
		node.adjustRefCount(1);
		dispatch(57, node);
		return true;
	}

	/** Removes an entry; false if it was not held. */
	protected boolean unregister(GameNode node) {
		if (nodes.removeInt(((GameObject) node).id) == null)
			return false;
		node.removeListener(nodeListener);
		node.adjustRefCount(-1);
		dispatch(58, node);
		return true;
	}

	/** An entry fired its removal (event 22). */
	void onNodeRemoved(GameNode node) {
		unregister(node);
	}

	public IntHashMap getObjects() {
		return nodes;
	}

	/** Drops all entries with the rest of the state. */
	protected void reset() {
		for (Iterator i = new ArrayList(nodes.values()).iterator(); i.hasNext();)
			unregister((GameNode) i.next());
		super.reset();
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
