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
public abstract class ActionStore extends EventSource2 implements PacketReader {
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
		source.start();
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

	/**
	 * Server to client: a game or challenge the user takes part in, as readMessage reads it; the
	 * server then opens it for the user (GameObject.JOINED).
	 */
	public static final short GAME = 10;

	/**
	 * Client to server: post a challenge in a room (int room id, the settings as GameNode2.write
	 * writes them, UTF name, boolean); ActionItem.submit sends it.
	 */
	public static final short CHALLENGE = 16;

	/**
	 * Client to server: open a game list pane (byte kind: 0 games, 1 games with an owner, 2
	 * challenges). Server to client: the pane (int id, byte kind, its entries until the end);
	 * the session fires 121 with it.
	 */
	public static final short GAME_LIST = 15;

	public void openGameList(int kind) {
		ByteWriter out = new ByteWriter(GAME_LIST);
		out.write(kind);
		source.send(out);
	}

	/** The room a game or challenge is in. */
	public ActionItem getItem(GameNode node) {
		return (ActionItem) source.pendingSyncs.get(new Integer(node.id));
	}

	/** The games and challenges a list opened, by object id, until they are shown. */
	public final HashMap openers = new HashMap();

	/**
	 * Reads a game or challenge entry: int object id, byte kind, then the entry's own fields. An
	 * entry already known by its id is updated in place and returned again; a new one is
	 * announced with event 96.
	 */
	public GameNode readMessage(DataInputStream in) throws IOException {
		Integer id = new Integer(in.readInt());
		IndexedConstant kind = IndexedConstant.readFrom(in);
		GameNode node = (GameNode) source.objects.get(id);
		if (node == null) {
			node = readPage(in, id.intValue(), kind);
			source.objects.put(id, node);
			// a new game or challenge: its window follows its opening (15)
			dispatch(96, node);
		} else {
			in.readInt(); // the room, which the entry keeps
			node.readProperties(in);
		}
		return node;
	}

	/**
	 * Client to server: open a talk with a user (UTF name); leave a message for a user (UTF name,
	 * UTF text); delete the messages delivered at login; ask a user's details (UTF name); save a
	 * user's details (UTF user, then as PanelRequest.save); change a password (UTF user, UTF
	 * password); store one's picture (int length, bytes); ask a user's picture (UTF name); open a
	 * game of an archive (long timestamp).
	 */
	public static final short TALK = 50, LEAVE_MESSAGE = 51, DELETE_MESSAGES = 52,
		GET_DETAILS = 53, SAVE_DETAILS = 54, SET_PASSWORD = 55, SET_PICTURE = 56, GET_PICTURE = 57,
		JOIN_GAME = 58;

	/**
	 * Server to client: a talk (int id, Identifier other user, boolean started here); the answer
	 * to a left message (short event: 101 kept, 102 no such user, 103 the user is on, 117
	 * refused); the messages kept for this user ((Identifier from, long time, UTF text)*); a
	 * user's details (as PanelRequest reads them); a user's game archive (as KeyedObjectSet reads
	 * it); a picture (UTF name, int length, bytes; length 0 for none).
	 */
	public static final short TALK_STARTED = 50, MESSAGE_RESULT = 51, MESSAGES = 52,
		DETAILS = 53, ARCHIVE = 54, PICTURE = 55;

	private final java.util.LinkedList messageListeners = new java.util.LinkedList();
	private final HashMap talkListeners = new HashMap();
	private final HashMap details = new HashMap();
	private final HashMap loaders = new HashMap();

	/** The open talk with the named user, or null. */
	public Player findPlayer(String name) {
		java.util.Iterator it = source.pendingSyncs.values().iterator();
		while (it.hasNext()) {
			Object o = it.next();
			if (o instanceof Player && ((Player) o).peer.getLowerName().equals(
					Identifier.toLowerName(name)) && !((Player) o).isClosed())
				return (Player) o;
		}
		return null;
	}

	/** Opens a talk; the listener gets event 94 with it, as the session does. */
	public void startConversation(String name, GameEventListener listener) {
		talkListeners.put(Identifier.toLowerName(name), listener);
		sendName(TALK, name);
	}

	/** Leaves a message for a user who is not on; the listener gets the answer (101-103, 117). */
	public void sendMessage(String name, String text, GameEventListener listener) {
		messageListeners.addLast(listener);
		ByteWriter out = new ByteWriter(LEAVE_MESSAGE);
		out.writeUTF(Identifier.toLowerName(name));
		out.writeUTF(text);
		source.send(out);
	}

	/** Deletes the messages delivered at login. */
	public void deleteMessages() {
		source.send(new ByteWriter(DELETE_MESSAGES));
	}

	/** Asks for a user's details; they arrive as event 88, or 33 on a window already open. */
	public void requestDetails(String name) {
		PanelRequest open = (PanelRequest) details.get(Identifier.toLowerName(name));
		if (open != null)
			open.toFront();
		else
			sendName(GET_DETAILS, name);
	}

	/** Asks for a user's game archive; the listener gets event 35 with the games. */
	public void requestUserData(String name, GameEventListener listener) {
		KeyedObjectSet.attach(source, name, listener);
	}

	public void changePassword(String name, String password) {
		ByteWriter out = new ByteWriter(SET_PASSWORD);
		out.writeUTF(Identifier.toLowerName(name));
		out.writeUTF(password);
		source.send(out);
	}

	/** Stores the first length bytes as the own picture. */
	public void setImageData(byte[] data, int length) {
		ByteWriter out = new ByteWriter(SET_PICTURE);
		out.writeInt(length);
		out.write(data, 0, length);
		source.send(out);
	}

	/** Asks for a user's picture; the loader gets it as an event whose data is the bytes. */
	public void registerLoader(String name, GameEventListener loader) {
		loaders.put(Identifier.toLowerName(name), loader);
		sendName(GET_PICTURE, name);
	}

	/** Opens a game of an archive. */
	public void joinGame(long timestamp) {
		ByteWriter out = new ByteWriter(JOIN_GAME);
		out.writeLong(timestamp);
		source.send(out);
	}

	void saveDetails(PanelRequest entry, String name, boolean rated, String email,
			boolean hidden, boolean alternate, String info, boolean flagged, int level) {
		ByteWriter out = new ByteWriter(SAVE_DETAILS);
		out.writeUTF(entry.identifier.getLowerName());
		entry.write(out, name, rated, email, hidden, alternate, info, flagged, level);
		source.send(out);
	}

	void releaseDetails(PanelRequest entry) {
		if (details.get(entry.identifier.getLowerName()) == entry)
			details.remove(entry.identifier.getLowerName());
	}

	private void sendName(short type, String name) {
		ByteWriter out = new ByteWriter(type);
		out.writeUTF(Identifier.toLowerName(name));
		source.send(out);
	}

	private void readPeoplePacket(short type, DataInputStream in) throws IOException {
		switch (type) {
		case TALK_STARTED: {
			int id = in.readInt();
			Identifier peer = source.readItem(in);
			Player talk = new Player(source, id, peer, in.readBoolean());
			GameEventListener listener = talk.flagged
				? (GameEventListener) talkListeners.remove(peer.getLowerName()) : null;
			if (listener != null)
				listener.onEvent(new Event(this, 94, talk));
			dispatch(94, talk);
			break;
		}
		case MESSAGE_RESULT: {
			GameEventListener listener = (GameEventListener) messageListeners.removeFirst();
			listener.onEvent(new Event(this, in.readShort()));
			break;
		}
		case MESSAGES: {
			java.util.ArrayList messages = new java.util.ArrayList();
			while (in.available() > 0) {
				Identifier from = source.readItem(in);
				long time = in.readLong();
				messages.add(new MoveRecord(time, from, in.readUTF()));
			}
			dispatch(100, messages);
			break;
		}
		case DETAILS: {
			Identifier user = source.readItem(in);
			PanelRequest entry = (PanelRequest) details.get(user.getLowerName());
			if (entry != null)
				entry.read(in);
			else {
				entry = new PanelRequest(this, user, user == getCurrentUser(), in);
				details.put(user.getLowerName(), entry);
				dispatch(88, entry);
			}
			break;
		}
		case ARCHIVE: {
			KeyedObjectSet archive = readRecord(in, source);
			source.pendingSyncs.put(new Integer(archive.id), archive);
			source.pendingSyncs.put("F2:" + archive.info.getLowerName(), archive);
			break;
		}
		case PICTURE: {
			String name = Identifier.toLowerName(in.readUTF());
			byte[] data = new byte[in.readInt()];
			in.readFully(data);
			GameEventListener loader = (GameEventListener) loaders.remove(name);
			if (loader != null)
				loader.onEvent(new Event(this, PICTURE, data.length == 0 ? null : data));
			break;
		}
		}
	}

	/**
	 * Server to client: a room's details (int id, then as ActionItem.readDetails reads them); the
	 * room list of a category (int list id, byte category), sent at login; the answer to a room
	 * creation (byte: 0 made, 1 or 2 refused, as EntryDialog's event 115 shows it).
	 */
	public static final short ROOM = 6, ROOM_LIST = 7, ROOM_CREATED = 70;

	/** Client to server: create a room (UTF name, UTF description, byte category, boolean option, boolean private). */
	public static final short ROOM_CREATE = 70;

	/** Scratch maps of the room windows: the open RoomPanels by room, the chat panes' listener. */
	public final HashMap panelsByRoom = new HashMap();
	public final HashMap entries = new HashMap();
	/** What a room's game being made from a file carries (NewGameTask). */
	public final HashMap properties = new HashMap();
	private final WatchedObjectSet[] channelSets = new WatchedObjectSet[7];
	private GameEventListener createListener;
	// A room that was joined (15) is shown by the session's listeners.
	private final GameEventListener roomListener = new GameEventListener() {
		public void onEvent(Event e) {
			if (e.type == 15)
				dispatchEvent(e);
		}
	};

	/** The room list of a category, 0 to 6. */
	public WatchedObjectSet getChannelSet(int category) {
		return channelSets[category];
	}

	/** Asks the server for a new room; the listener gets event 115 with the answer. */
	public void createItem(String name, String description, int category, boolean option,
			boolean isPrivate, GameEventListener listener) {
		createListener = listener;
		ByteWriter out = new ByteWriter(ROOM_CREATE);
		out.writeUTF(name);
		out.writeUTF(description);
		out.writeByte(category);
		out.writeBoolean(option);
		out.writeBoolean(isPrivate);
		source.send(out);
	}

	private void readRoomPacket(short type, DataInputStream in) throws IOException {
		switch (type) {
		case ROOM: {
			Integer id = new Integer(in.readInt());
			ActionItem room = (ActionItem) source.pendingSyncs.get(id);
			if (room == null) {
				room = new ActionItem(source, id.intValue(), this);
				room.addListener(roomListener);
			}
			room.readDetails(in);
			break;
		}
		case ROOM_LIST: {
			int id = in.readInt();
			int category = in.readByte();
			channelSets[category] = new WatchedObjectSet(source, id, category);
			break;
		}
		case ROOM_CREATED: {
			byte answer = in.readByte();
			GameEventListener listener = createListener;
			createListener = null;
			if (listener != null)
				listener.onEvent(new Event(this, 115, answer == 0 ? null : Boolean.valueOf(answer == 1)));
			break;
		}
		}
	}

	/**
	 * Client to server: start automatch with these preferences (int flags); store the preferences
	 * only (int flags); stop automatch; register the guest's name (UTF email, UTF real name, UTF
	 * info, boolean email private, boolean second kind); the lectures of a time range (long start,
	 * long end); open a lecture (long timestamp); the moderator's rename (UTF text); the shutdown
	 * message (UTF text); shut down (int seconds); an admin command on a user (byte command 0-2,
	 * UTF name, int argument); the server's statistics; a user's history (UTF name).
	 */
	public static final short AUTOMATCH_START = 80, AUTOMATCH_PREFS = 81, AUTOMATCH_STOP = 82,
		REGISTER = 83, LECTURE_RANGE = 84, LECTURE_OPEN = 85, RENAME = 86, SHUTDOWN_MESSAGE = 87,
		SHUTDOWN = 88, ADMIN_COMMAND = 89, GET_STATS = 90, GET_HISTORY = 91;

	/**
	 * Server to client: the automatch state (int flags, boolean searching, int countdown in ms, 0
	 * for none); the answer to a registration (boolean registered); the lectures (the access
	 * ranges as LongRange.read reads them, then (boolean restricted, header)*); a lecture opened
	 * (int id, long duration, header); a notice to show (byte event 12-14, UTF text); the
	 * server's statistics (UTF text); a user's history (UTF name, UTF text); an ad (byte channel,
	 * int ad id, the image's bytes), fired as 26.
	 */
	public static final short AUTOMATCH = 80, REGISTERED = 83, LECTURES = 84, LECTURE = 85,
		NOTICE = 86, AD = 87, STATS = 90, HISTORY = 91;

	private int automatchFlags;
	private boolean autoPlaying = false;
	private final java.util.TreeMap timeline = new java.util.TreeMap();
	private LongRange[] accessRange;

	public boolean isAutoPlaying() {
		return autoPlaying;
	}

	/** The automatch preferences. */
	public int getFlags() {
		return automatchFlags;
	}

	/** Starts automatch with these preferences. */
	public void startAutomatch(int flags) {
		sendInt(AUTOMATCH_START, flags);
	}

	/** Stores the automatch preferences. */
	public void saveAutomatchPreferences(int flags) {
		sendInt(AUTOMATCH_PREFS, flags);
	}

	public void stopAutoPlay() {
		source.send(new ByteWriter(AUTOMATCH_STOP));
	}

	/** What automatch plays: the game of this server (see getType). */
	public ActionStore getGame() {
		return this;
	}

	/** The game this server is for: 0, Go, whose automatch asks for the preferences first. */
	public int getType() {
		return 0;
	}

	/** What automatch starts with when nothing is asked: the stored preferences. */
	public Object getCurrentContext() {
		return new Integer(automatchFlags);
	}

	/** Starts automatch with the preferences getCurrentContext gave. */
	public void refresh(Object context) {
		startAutomatch(((Integer) context).intValue());
	}

	/** Registers the guest's name; the listeners get 123 when it is done, 124 when refused. */
	public void register(String email, String name, String info, boolean emailPrivate,
			boolean second) {
		ByteWriter out = new ByteWriter(REGISTER);
		out.writeUTF(email);
		out.writeUTF(name);
		out.writeUTF(info);
		out.writeBoolean(emailPrivate);
		out.writeBoolean(second);
		source.send(out);
	}

	/** The lectures known so far (Item by Long timestamp). */
	public java.util.TreeMap getTimeline() {
		return timeline;
	}

	public java.util.TreeMap getRecentGames() {
		return timeline;
	}

	/** Asks for the lectures of a time range; they arrive as 112. */
	public void setRange(long start, long end) {
		ByteWriter out = new ByteWriter(LECTURE_RANGE);
		out.writeLong(start);
		out.writeLong(end);
		source.send(out);
	}

	/** The ranges of lectures this user may see beyond the free ones; null for none. */
	public LongRange[] getAccessRange() {
		return accessRange;
	}

	/** Opens a lecture; it arrives as 120. */
	public void openLecture(long timestamp) {
		ByteWriter out = new ByteWriter(LECTURE_OPEN);
		out.writeLong(timestamp);
		source.send(out);
	}

	public void rename(String text) {
		ByteWriter out = new ByteWriter(RENAME);
		out.writeUTF(text);
		source.send(out);
	}

	public void setMessage(String text) {
		ByteWriter out = new ByteWriter(SHUTDOWN_MESSAGE);
		out.writeUTF(text);
		source.send(out);
	}

	public void shutdown(int seconds) {
		sendInt(SHUTDOWN, seconds);
	}

	public void dispatchCommand(String name, int argument, Object unused) {
		sendCommand(0, name, argument);
	}

	public void handleCommand(String name) {
		sendCommand(1, name, 0);
	}

	public void executeCommand(String name) {
		sendCommand(2, name, 0);
	}

	/** Asks for the server's statistics; the listener gets them as an event of type STATS. */
	public void requestStats(GameEventListener listener) {
		statsListener = listener;
		source.send(new ByteWriter(GET_STATS));
	}

	/** Asks for a user's history; the listener gets it as an event of type HISTORY. */
	public void requestHistory(String name, GameEventListener listener) {
		historyListener = listener;
		sendName(GET_HISTORY, name);
	}

	private GameEventListener statsListener, historyListener;

	private void sendCommand(int command, String name, int argument) {
		ByteWriter out = new ByteWriter(ADMIN_COMMAND);
		out.write(command);
		out.writeUTF(Identifier.toLowerName(name));
		out.writeInt(argument);
		source.send(out);
	}

	private void sendInt(short type, int value) {
		ByteWriter out = new ByteWriter(type);
		out.writeInt(value);
		source.send(out);
	}

	private void readExtrasPacket(short type, DataInputStream in) throws IOException {
		switch (type) {
		case AUTOMATCH: {
			automatchFlags = in.readInt();
			boolean was = autoPlaying;
			autoPlaying = in.readBoolean();
			int countdown = in.readInt();
			// 129 when the search starts or ends, with the countdown when a game was found.
			if (was != autoPlaying || countdown != 0)
				dispatch(129, countdown == 0 ? null : new Integer(countdown));
			break;
		}
		case REGISTERED:
			fire(in.readBoolean() ? 123 : 124);
			break;
		case LECTURES:
			accessRange = LongRange.read(in);
			while (in.available() > 0) {
				boolean restricted = in.readBoolean();
				Item item = new Item(readHeader(in), restricted);
				timeline.put(new Long(item.timestamp), item);
			}
			fire(112);
			break;
		case LECTURE: {
			int id = in.readInt();
			long duration = in.readLong();
			AbstractMessage lecture = newBlock(id, duration, readHeader(in));
			source.pendingSyncs.put(new Integer(id), lecture);
			dispatch(120, lecture);
			break;
		}
		case NOTICE:
			dispatch(in.readByte(), in.readUTF());
			break;
		case AD:
			dispatch(26, new Object[] {new Byte(in.readByte()), in});
			break;
		case STATS:
			if (statsListener != null)
				statsListener.onEvent(new Event(this, STATS, in.readUTF()));
			break;
		case HISTORY: {
			String name = in.readUTF();
			if (historyListener != null)
				historyListener.onEvent(new Event(this, HISTORY, new String[] {name, in.readUTF()}));
			break;
		}
		}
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
			// The challenge its user just posted goes to the dialog that
			// posted it
			if (type == GameObject.JOINED && target instanceof TreeNodeBase
					&& ((GameNode) target).getActiveProperty() == Colour.KEYED
					&& !((GameObject) target).isLoaded()) {
				GameEventListener poster = source.takeHandler();
				if (poster != null)
					poster.onEvent(new Event(this, 118, target));
			}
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
		case GAME:
			readMessage(in);
			break;
		case GAME_LIST: {
			int id = in.readInt();
			RemoteObserver list = new RemoteObserver(source, id, this, in);
			source.pendingSyncs.put(new Integer(id), list);
			dispatch(121, list);
			break;
		}
		case TALK_STARTED:
		case MESSAGE_RESULT:
		case MESSAGES:
		case DETAILS:
		case ARCHIVE:
		case PICTURE:
			readPeoplePacket(type, in);
			break;
		case AUTOMATCH:
		case REGISTERED:
		case LECTURES:
		case LECTURE:
		case NOTICE:
		case AD:
		case STATS:
		case HISTORY:
			readExtrasPacket(type, in);
			break;
		case ROOM:
		case ROOM_LIST:
		case ROOM_CREATED:
			readRoomPacket(type, in);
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
