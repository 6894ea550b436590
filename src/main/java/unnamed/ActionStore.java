package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * The session with the game server. It owns the Connection, logs in when the server says hello,
 * passes object-directed messages ([short code < 0][int id][body]) to the object registered under
 * that id, and fires the session events: 86 logged in, 87 ended (with the reason, or null when
 * the user ended it), 105 an error, 106 a new cookie to save.
 */
public abstract class ActionStore extends EventSource2 {
	/**
	 * Client to server: log in (UTF name, UTF password or "" for none, short flags, long cookie),
	 * log out (UTF name, or nothing for this session only), add to or remove from one of the
	 * user lists (byte list, UTF name).
	 */
	public static final short LOGIN = 4, LOGOUT = 5, LIST_ADD = 10, LIST_REMOVE = 11;

	/**
	 * Server to client: hello (int version), logged in (Identifier self, long cookie), login
	 * refused (UTF reason; the server then closes), sync done (short sequence), a user's flags
	 * (Identifier), a user list entry (byte list, boolean added, Identifier).
	 */
	public static final short HELLO = 1, LOGIN_OK = 2, LOGIN_FAILED = 3, SYNC_DONE = 4, USER = 5,
		LIST_ENTRY = 8;

	protected final Connection source;
	private final String user;
	private final String password;
	private final short flags;
	private final long cookie;
	private String failure;
	private boolean stopping = false;
	private boolean ended = false;

	/** Scratch maps the windows share through the session. */
	public final HashMap registry = new HashMap();
	public final HashMap values = new HashMap();

	protected ActionStore(String user, String password, short flags, long cookie,
			TaskQueue queue, StreamEndpoint endpoint) {
		this.user = user;
		this.password = password;
		this.flags = flags;
		this.cookie = cookie;
		source = new Connection(endpoint, new ForwardingListener3(this), queue);
	}

	protected abstract KeyedObjectSet readRecord(DataInputStream in, Connection connection)
		throws IOException;

	public abstract GameNode readPage(DataInputStream in, int id, IndexedConstant kind)
		throws IOException;

	protected abstract GameRecord readHeader(DataInputStream in) throws IOException;

	protected abstract AbstractMessage newBlock(int index, long position, GameRecord record);

	/** Connects; the rest follows from the server's messages. */
	public void start() {
		source.start3();
	}

	/** Ends the session at once. */
	public void close() {
		stopping = true;
		source.shutdown();
	}

	/** Asks the server to end this session. */
	public void requestStop() {
		stopping = true;
		source.send(new ByteWriter(LOGOUT));
	}

	/** Asks the server to end every session of the named user. */
	public void logout(String name) {
		stopping = true;
		ByteWriter out = new ByteWriter(LOGOUT);
		out.writeUTF(Identifier.toLowerName(name));
		source.send(out);
	}

	/** The logged-in user; null before login. */
	public Identifier getCurrentUser() {
		return source.getRoot();
	}

	/** One of the three user lists. */
	public NamedItemSet getUserList(int list) {
		return source.buffers[list];
	}

	public void addToList(int list, String name) {
		sendListChange(LIST_ADD, list, name);
	}

	public void removeFromList(int list, String name) {
		sendListChange(LIST_REMOVE, list, name);
	}

	private void sendListChange(short type, int list, String name) {
		ByteWriter out = new ByteWriter(type);
		out.write(list);
		out.writeUTF(Identifier.toLowerName(name));
		source.send(out);
	}

	/** Runs the task on the event thread once the server has answered everything sent before. */
	public void addTask(Runnable task) {
		source.sendSync(task);
	}

	static void execute(ActionStore store, int type, Object data) {
		store.dispatch(type, data);
	}

	static void dispatch(ActionStore store, Event e) {
		try {
			switch (e.type) {
			case 8:
				store.readPacket((DataInputStream) e.data);
				break;
			case 9:
				if (!store.ended) {
					store.ended = true;
					// A session the user ended has no reason.
					store.dispatch(87, store.failure != null ? store.failure
						: store.stopping ? null : e.data);
				}
				break;
			case 10:
				store.dispatch(105, e.data);
				break;
			}
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	private void readPacket(DataInputStream in) throws IOException {
		short type = in.readShort();
		if (type < 0) {
			Integer id = new Integer(in.readInt());
			Object target = source.pendingSyncs.get(id);
			if (target == null)
				target = source.objects.get(id);
			if (target instanceof GameObject)
				((GameObject) target).handleMessage(type, in);
			return;
		}
		switch (type) {
		case HELLO: {
			in.readInt();
			ByteWriter out = new ByteWriter(LOGIN);
			out.writeUTF(user);
			out.writeUTF(password == null ? "" : password);
			out.writeShort(flags);
			out.writeLong(cookie);
			source.send(out);
			break;
		}
		case LOGIN_OK: {
			source.setRoot(source.readItem(in));
			dispatch(106, new Long(in.readLong()));
			fire(86);
			break;
		}
		case LOGIN_FAILED:
			failure = in.readUTF();
			break;
		case SYNC_DONE:
			source.runSync(in.readShort());
			break;
		case USER:
			source.readItem(in);
			break;
		case LIST_ENTRY: {
			NamedItemSet list = source.buffers[in.readByte()];
			boolean added = in.readBoolean();
			Identifier item = source.readItem(in);
			if (added)
				list.addItem(item);
			else
				list.removeItem(item);
			break;
		}
		}
	}
}
