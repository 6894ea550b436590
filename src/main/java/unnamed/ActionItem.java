package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A room: its details (name, category, description shown as its topic, flags, owners) come from
 * the session's room messages; while open it holds its users (GameObject) and its games
 * (BaseEndpoint). Events: 74 user or game count changed, 78 name, category or flags changed,
 * 80 description changed, 81 owners changed, 23 access list (Collection), 25 a name the server
 * refused (String), and the GameObject events (15 joined, 16 left, 17 chat line, 19/20 users).
 */
public class ActionItem extends BaseEndpoint {
	/**
	 * Client to server, after the room id: change the room (UTF name, byte category, boolean
	 * private, boolean option, UTF description), add or remove an owner (boolean add, UTF name),
	 * add or remove a name on the access list (boolean add, UTF name).
	 */
	public static final short EDIT = 71, OWNER = 72, ACCESS = 73;

	/** Client to server: ask for the details of rooms (int id until the end). */
	public static final short DETAILS = 6;

	/** Bits of the flags byte of the details. */
	public static final int READ_ONLY = 1, HIGHLIGHTED = 2, PRIVATE = 4, OPTION = 8;

	private boolean known = false;
	private byte version;
	private int type;
	private String name = "";
	private String description = "";
	private int flags;
	private int userCount;
	private int gameCount;
	private ArrayList owners = new ArrayList();

	public ActionItem(Connection connection, int id, PacketReader reader) {
		super(connection, id, reader);
		// The room lists (WatchedObjectSet) find their rooms here by id.
		connection.pendingSyncs.put(new Integer(id), this);
	}

	/**
	 * Reads the details that follow the id in the session's room message: byte category,
	 * UTF name, UTF description, byte flags, byte version, short owner count, the owners.
	 */
	void readDetails(DataInputStream in) throws IOException {
		int oldType = type, oldFlags = flags;
		String oldName = name, oldDescription = description;
		type = in.readByte();
		name = in.readUTF();
		description = in.readUTF();
		flags = in.readByte();
		version = in.readByte();
		ArrayList oldOwners = owners;
		owners = new ArrayList();
		for (int i = in.readShort(); i > 0; i--)
			owners.add(connection.readItem(in));
		boolean first = !known;
		known = true;
		if (first || type != oldType || flags != oldFlags || !name.equals(oldName))
			fire(78);
		if (!first && !description.equals(oldDescription))
			fire(80);
		if (!first && !owners.equals(oldOwners))
			fire(81);
	}

	/** True once the details are known (event 78 tells when they arrive). */
	public boolean isReady() {
		return known;
	}

	/**
	 * Posts a challenge with the settings in this room (ActionStore.CHALLENGE). The listener is the
	 * asker's; the challenge itself comes back as an entry of the room.
	 */
	public void submit(GameNode2 settings, String name, boolean flag, GameEventListener listener) {
		ByteWriter out = new ByteWriter(ActionStore.CHALLENGE);
		out.writeInt(id);
		settings.write(out);
		out.writeUTF(name);
		out.writeBoolean(flag);
		connection.setHandler(settings, listener); // gets 118 with the challenge
		connection.send(out);
	}

	/** True if the details the client holds are of this version. */
	public boolean hasVersion(byte flag) {
		return known && flag == version;
	}

	/** The counts of a room list row: users and games. */
	public void update(short users, short games, byte flag) {
		if (users != userCount || games != gameCount) {
			userCount = users;
			gameCount = games;
			fire(74);
		}
	}

	/** Asks the server for the details of this room. */
	public void update() {
		ByteWriter out = new ByteWriter(DETAILS);
		out.writeInt(id);
		connection.send(out);
	}

	/** An owner changes the room; the server answers with new details. */
	public void update(String name, int type, boolean isPrivate, boolean option,
			String description) {
		ByteWriter out = createMessage(EDIT);
		out.writeUTF(name);
		out.writeByte(type);
		out.writeBoolean(isPrivate);
		out.writeBoolean(option);
		out.writeUTF(description);
		connection.send(out);
	}

	public void addMember(String name) {
		sendName(OWNER, true, name);
	}

	public void removeMember(String name) {
		sendName(OWNER, false, name);
	}

	public void addAccess(String name) {
		sendName(ACCESS, true, name);
	}

	public void removeAccess(String name) {
		sendName(ACCESS, false, name);
	}

	private void sendName(short type, boolean add, String name) {
		ByteWriter out = createMessage(type);
		out.writeBoolean(add);
		out.writeUTF(Identifier.toLowerName(name));
		connection.send(out);
	}

	/** Owners may send commands to their room. */
	public boolean allowsCommands() {
		return owners.contains(connection.getRoot());
	}

	/** Client to server, after the room id: load a game of an archive here (long timestamp, boolean variant). */
	public static final short ARCHIVE_LOAD = 59;

	/** Loads the archive's game into this room; the variant is the second of the two ways. */
	public void join(long timestamp, boolean variant) {
		ByteWriter out = createMessage(ARCHIVE_LOAD);
		out.writeLong(timestamp);
		out.writeBoolean(variant);
		connection.send(out);
	}

	/** Shows the room for the client window (event 90): its tab if it is open, else joins it. */
	public void execute(Object window) {
		if (isOpen())
			bringToFront();
		else if (!isBusy())
			open();
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	/** The topic shown in the room is its description. */
	public String getTopic() {
		return description;
	}

	/** The category, 0 to 6. */
	public int getType() {
		return type;
	}

	public boolean isReadOnly() {
		return (flags & READ_ONLY) != 0;
	}

	public boolean isHighlighted() {
		return (flags & HIGHLIGHTED) != 0;
	}

	/** A private room admits only the names on its access list. */
	public boolean isPrivate() {
		return (flags & PRIVATE) != 0;
	}

	public boolean isOption() {
		return (flags & OPTION) != 0;
	}

	public int getPrimaryCount() {
		return userCount;
	}

	public int getSecondaryCount() {
		return gameCount;
	}

	/** The users in the room, by name. */
	public HashMap getUsers() {
		return getPropertyMap();
	}

	/** The owners (Identifiers). */
	public ArrayList getMembers() {
		return owners;
	}

	/** The access list, by name; sent to the owners. */
	public HashMap getAccessMap() {
		return getFieldMap();
	}
}
