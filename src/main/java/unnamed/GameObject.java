package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * An object on the server that the client can open: a room, a game, a list. Messages for it
 * arrive as [short code][int id][body] and go to handleMessage; its own messages to the server
 * start with createMessage. While open (loaded) it knows the users in it.
 */
public class GameObject extends EventSource2 {
	/** Client to server, after the object id: open it, leave it, chat (UTF text, boolean command). */
	public static final short OPEN = 7, LEAVE = 8, CHAT = 9;

	/**
	 * Server to client: the full state (class body, then users until the end), a user came in or
	 * went out (Identifier), a chat line (Identifier, UTF text, boolean command), the object closed.
	 */
	public static final short JOINED = -10, USER_IN = -11, USER_OUT = -12, CHAT_LINE = -13,
		CLOSED = -14;
	/**
	 * Server to client, to its owners: the access list (Identifier until the end), a name that
	 * cannot be added (UTF).
	 */
	public static final short ACCESS_LIST = -70, NAME_REFUSED = -71;
	/** Server to client: voice from another in the object (short frames per packet, the bytes). */
	public static final short VOICE = -44;

	protected final Connection connection;
	public final int id;
	private boolean loaded = false;
	private boolean opening = false;
	private final HashMap users = new HashMap();
	private final HashMap access = new HashMap();

	protected GameObject(Connection connection, int id) {
		this.connection = connection;
		this.id = id;
	}

	public ByteWriter createMessage(short type) {
		ByteWriter out = new ByteWriter(type);
		out.writeInt(id);
		return out;
	}

	/**
	 * Handles one message for this object. Subclasses handle their own codes and pass the rest
	 * here; unknown codes are ignored.
	 */
	protected void handleMessage(short code, DataInputStream in) {
		try {
			switch (code) {
			case JOINED:
				readBody(in);
				fire(15);
				break;
			case USER_IN: {
				Identifier user = connection.readItem(in);
				users.put(user.name, user);
				dispatch(19, user);
				break;
			}
			case USER_OUT: {
				Identifier user = connection.readItem(in);
				removeIdentifier(user);
				dispatch(20, user);
				break;
			}
			case CHAT_LINE: {
				Identifier user = connection.readItem(in);
				String text = in.readUTF();
				dispatch(17, new Marker2(user, in.readBoolean(), true, text));
				break;
			}
			case CLOSED:
				reset();
				fire(16);
				break;
			case VOICE: // TransferPanel and GameWindow2 play it
				dispatch(24, in);
				break;
			case ACCESS_LIST:
				access.clear();
				while (in.available() > 0) {
					Identifier user = connection.readItem(in);
					access.put(user.name, user);
				}
				dispatch(23, access.values());
				break;
			case NAME_REFUSED:
				dispatch(25, in.readUTF());
				break;
			}
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * The last part of the full state: the users, until the end of the stream. A null stream
	 * only marks the object loaded.
	 */
	protected void readBody(DataInputStream in) throws IOException {
		loaded = true;
		opening = false;
		users.clear();
		if (in != null)
			while (in.available() > 0) {
				Identifier user = connection.readItem(in);
				users.put(user.name, user);
			}
	}

	protected void removeIdentifier(Identifier user) {
		users.remove(user.name);
	}

	/** Forgets the state of the open object. */
	protected void reset() {
		loaded = false;
		opening = false;
		users.clear();
		clearCustomProperties();
	}

	protected void clearCustomProperties() {
	}

	/** Asks the server for the full state and the updates of this object. */
	public void load() {
		opening = true;
		connection.send(createMessage(OPEN));
	}

	/** Tells the server that updates are no longer wanted, and forgets the state. */
	public void unload() {
		connection.send(createMessage(LEAVE));
		reset();
		fire(16);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void open() {
		load();
	}

	public void close() {
		unload();
	}

	public boolean isOpen() {
		return loaded;
	}

	/** True while an open waits for the server's answer. */
	public boolean isBusy() {
		return opening;
	}

	public void bringToFront() {
		fire(28);
	}

	/** Sends a chat line, or a command when command is set, to the users of this object. */
	public void sendText(String text, boolean command) {
		ByteWriter out = createMessage(CHAT);
		out.writeUTF(text);
		out.writeBoolean(command);
		connection.send(out);
	}

	/** Whether the own user may send commands ('!' lines) here. */
	public boolean allowsCommands() {
		return false;
	}

	/** Takes a chat line of a user into this object; only a game's record can (GameRecordNode). */
	public void applyChange(String user, String text) {
	}

	/** The users in this object, by name. */
	public HashMap getPropertyMap() {
		return users;
	}

	/** The access list, by name. */
	public HashMap getFieldMap() {
		return access;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
