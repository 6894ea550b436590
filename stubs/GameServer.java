// A stand-in for the game server, NOT the real one: a small local program that speaks the
// client's framing so the client can be run and tested on this machine. It keeps in memory only
// what clients send it during one run.
//
// Start (from the project folder): java stubs/GameServer.java [port [administrator [teacher]]]
// The administrator (a name) gets user kind 4, the moderator and admin tools; the teacher (a
// name) user kind 2, who may talk in games (voice).
// Without a port it uses defaultPort from src/main/resources/org/garbefen/garbefen/config.properties.
//
// Framing. Server to client: a 4-byte int once, then packets [short length][length bytes], the
// bytes being [short type][body]. Client to server: [short length][short type][body], the length
// counting the bytes after itself. Message numbers: the same as in ActionStore and GameObject.

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;

public class GameServer {
	// Client to server (ActionStore, Connection)
	static final short PING = 1, LOGIN = 4, LOGOUT = 5, LIST_ADD = 10, LIST_REMOVE = 11, SYNC = 28;
	// Server to client (ActionStore)
	static final short HELLO = 1, LOGIN_OK = 2, LOGIN_FAILED = 3, SYNC_DONE = 4, USER = 5, LIST_ENTRY = 8;
	// Object-directed, [short type][int object id][body] (GameObject, BaseEndpoint); for the rooms,
	// games and talks still to come. Client to server:
	static final short OPEN = 7, LEAVE = 8, CHAT = 9;
	// Server to client:
	static final short JOINED = -10, USER_IN = -11, USER_OUT = -12, CHAT_LINE = -13, CLOSED = -14,
		ENTRY = -15, ENTRY_REMOVED = -16;
	static final int VERSION = 1;
	// Identifier flag bit of a guest (logged in without a password)
	static final int GUEST = 0x8;

	/** Passwords of the names registered in this run, by lower-case name. */
	final Map<String, String> passwords = new HashMap<>();
	/** Each user's three lists of names, by lower-case name. */
	final Map<String, List<Set<String>>> lists = new HashMap<>();
	/** The names as their users wrote them, by lower-case name. */
	final Map<String, String> names = new HashMap<>();
	final List<Client> clients = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : configuredPort();
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("Stand-in game server on port " + server.getLocalPort());
		GameServer state = new GameServer();
		if (args.length > 1)
			state.administrator = args[1].toLowerCase(Locale.ENGLISH);
		if (args.length > 2)
			state.teacher = args[2].toLowerCase(Locale.ENGLISH);
		while (true) {
			Socket socket = server.accept();
			new Thread(state.new Client(socket)).start();
		}
	}

	static int configuredPort() throws IOException {
		Properties p = new Properties();
		try (Reader r = Files.newBufferedReader(
				Paths.get("src/main/resources/org/garbefen/garbefen/config.properties"))) {
			p.load(r);
		}
		return Integer.parseInt(p.getProperty("defaultPort").trim());
	}

	static boolean isValidName(String name) {
		return name.matches("[A-Za-z][A-Za-z0-9]{0,9}");
	}

	/** One message to a client: [short type][body]. */
	static class Packet {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);

		Packet(short type) throws IOException {
			out.writeShort(type);
		}
	}

	class Client implements Runnable {
		final Socket socket;
		DataOutputStream out;
		String name;        // as the user typed it; null until logged in
		int flags;

		Client(Socket socket) {
			this.socket = socket;
		}

		String key() {
			return name.toLowerCase(Locale.ENGLISH);
		}

		public void run() {
			try (socket) {
				DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
				synchronized (this) {
					out.writeInt(VERSION);
				}
				Packet hello = new Packet(HELLO);
				hello.out.writeInt(VERSION);
				send(hello);
				while (true) {
					byte[] data = new byte[in.readUnsignedShort()];
					in.readFully(data);
					DataInputStream msg = new DataInputStream(new ByteArrayInputStream(data));
					if (!handle(msg.readShort(), msg))
						break;
				}
			} catch (IOException e) {
				// the client went away
			} finally {
				synchronized (GameServer.this) {
					clients.remove(this);
				}
				loggedOut(this);
				try {
					leaveRooms(this);
					leaveGames(this);
				} catch (IOException e) {
					// the others went away too
				}
			}
		}

		synchronized void send(Packet p) throws IOException {
			out.writeShort(p.bytes.size());
			p.bytes.writeTo(out);
			out.flush();
		}

		/** Handles one message; false ends the connection. */
		boolean handle(short type, DataInputStream in) throws IOException {
			switch (type) {
			case PING:
				return true;
			case SYNC: {
				Packet p = new Packet(SYNC_DONE);
				p.out.writeShort(in.readShort());
				send(p);
				return true;
			}
			case LOGIN:
				return login(in.readUTF(), in.readUTF(), in.readShort(), in.readLong());
			case LOGOUT:
				if (in.available() == 0)
					return false;
				logout(in.readUTF());
				return true;
			case LIST_ADD:
			case LIST_REMOVE:
				changeList(in.readByte(), in.readUTF(), type == LIST_ADD);
				return true;
			// messages to an object by its id; rooms register theirs in objects
			case OPEN:
			case LEAVE:
			case CHAT:
			case SUBMIT:
			case MOVE:
			case ACCEPT:
			case PROPOSE:
			case DONE:
			case MARK:
				return toObject(this, type, in);
			case CHALLENGE:
				return postChallenge(this, in);
			case GAME_LIST:
				return openGameList(this, in);
			case ROOM_EDIT:
			case ROOM_OWNER:
			case ROOM_ACCESS:
				return toObject(this, type, in);
			case ROOM_DETAILS:
			case ROOM_CREATE:
				return roomMessage(this, type, in);
			case AUTOMATCH_START:
			case AUTOMATCH_PREFS:
			case AUTOMATCH_STOP:
			case REGISTER:
			case LECTURE_RANGE:
			case LECTURE_OPEN:
			case PLAYBACK:
			case RENAME:
			case SHUTDOWN_MESSAGE:
			case SHUTDOWN:
			case ADMIN_COMMAND:
			case GET_STATS:
			case GET_HISTORY:
			case SET_FLAGS:
				return handleExtras(this, type, in);
			case VOICE:
				return relayVoice(this, in);
			default:
				handlePeople(this, type, in);
				return true;
			}
		}

		boolean login(String user, String password, short clientFlags, long cookie) throws IOException {
			String refusal = null;
			synchronized (GameServer.this) {
				String key = user.toLowerCase(Locale.ENGLISH);
				String known = passwords.get(key);
				if (name != null)
					refusal = "Already logged in.";
				else if (!isValidName(user))
					refusal = "\"" + user + "\" is not a valid name.";
				else if (password.isEmpty() && known != null)
					refusal = "The name \"" + user + "\" is registered; a password is needed.";
				else if (known != null && !known.equals(password))
					refusal = "Wrong password for \"" + user + "\".";
				else {
					if (!password.isEmpty())
						passwords.put(key, password);
					name = user;
					names.put(key, user);
					flags = (password.isEmpty() ? GUEST : 0) | peopleFlags(key) | extrasFlags(key) | voiceFlags(key);
					clients.add(this);
				}
			}
			if (refusal != null) {
				Packet p = new Packet(LOGIN_FAILED);
				p.out.writeUTF(refusal);
				send(p);
				return false;
			}
			sendRoomLists(this);
			Packet p = new Packet(LOGIN_OK);
			writeUser(p, name, flags);
			p.out.writeLong(cookie != 0 ? cookie : new Random().nextLong());
			send(p);
			// the lists this user made in earlier sessions of this run
			List<Set<String>> own;
			synchronized (GameServer.this) {
				own = lists.get(key());
			}
			for (int list = 0; own != null && list < 3; list++)
				for (String entry : own.get(list))
					sendListEntry(list, true, entry);
			loggedIn(this);
			extrasLoggedIn(this);
			return true;
		}

		/** Ends every connection of the named user, if it is this client's user. */
		void logout(String user) throws IOException {
			if (name == null || !key().equals(user))
				return;
			List<Client> same = new ArrayList<>();
			synchronized (GameServer.this) {
				for (Client c : clients)
					if (c.key().equals(user))
						same.add(c);
			}
			for (Client c : same)
				c.socket.close();
		}

		void changeList(int list, String user, boolean add) throws IOException {
			if (name == null || list < 0 || list > 2 || !isValidName(user))
				return;
			synchronized (GameServer.this) {
				Set<String> entries = lists.computeIfAbsent(key(),
					k -> List.of(new TreeSet<>(), new TreeSet<>(), new TreeSet<>())).get(list);
				if (add)
					entries.add(user);
				else
					entries.remove(user);
			}
			sendListEntry(list, add, user);
		}

		void sendListEntry(int list, boolean add, String user) throws IOException {
			Packet p = new Packet(LIST_ENTRY);
			p.out.writeByte(list);
			p.out.writeBoolean(add);
			synchronized (GameServer.this) {
				writeUser(p, names.getOrDefault(user, user), flagsOf(user));
			}
			send(p);
		}
	}

	// Numbers as in ActionStore, GameObject, BaseEndpoint, TreeNodeBase, GameNode,
	// RemoteGameObject and GameRecordNode. Client to server, [short type][int object id][body]:
	// challenge: 29 submit a proposal, 61 accept one, 62 propose (each with a GoNode); game: 30
	// a move (byte x, byte y; -1 -1 passes), 254 done (short number), 255 mark a group dead or
	// alive (boolean alive, byte x, byte y). 16 posts a challenge in a room (int room id, GoNode,
	// UTF name, boolean).
	static final short SUBMIT = 29, MOVE = 30, ACCEPT = 61, PROPOSE = 62, DONE = 254, MARK = 255,
		CHALLENGE = 16;
	// Server to client: top level, a game or challenge the user takes part in (an entry as below);
	// object-directed: a user's proposal (Identifier, GoNode), the challenge became a game (int
	// game id, GoNode), a game's state (see writeState), new records of a game (until the end).
	static final short GAME = 10, PROPOSAL = -84, STARTED = -56, STATE = -41, RECORDS = -42;
	// Seats (Colour): 0 a challenge's owner, 2 the first player (white), 4 the second (black).
	static final int OWNER_SEAT = 0, WHITE_SEAT = 2, BLACK_SEAT = 4;
	// User states (ScoreState): in a game 0 plays, 2 marks dead stones; in a challenge 4 chooses,
	// 5 waits for an answer, 6 is asked to answer, 7 waits for challengers.
	static final int PLAYS = 0, MARKS = 2, CHOOSES = 4, WAITS = 5, ASKED = 6, OFFERS = 7;
	// Records of a game's tree (SgfProperty): add a property, remove one, add a node, make a node
	// current; properties (Move): game info, a player's name, a move, time left, a dead stone, the
	// result.
	static final int ADD = 0, REMOVE = 1, ADD_NODE = 5, CURRENT = 7, INFO = 0, PLAYER = 2, STONE = 14,
		TIME_LEFT = 18, DEAD = 23, RESULT = 25;

	/** Something a client can open by its id: a room, a challenge, a game. Rooms register too. */
	interface Target {
		/** An object-directed message, after the id. */
		void handle(Client c, short type, DataInputStream in) throws IOException;

		/** The clients that have it open. */
		Collection<Client> members();
	}

	final Map<Integer, Target> objects = new HashMap<>();
	int nextObjectId = 1000;

	/** An object-directed message: [int id][body]. */
	boolean toObject(Client c, short type, DataInputStream in) throws IOException {
		Target t;
		synchronized (this) {
			t = objects.get(in.readInt());
		}
		if (t != null && c.name != null)
			t.handle(c, type, in);
		return true;
	}

	static Packet to(short type, int id) throws IOException {
		Packet p = new Packet(type);
		p.out.writeInt(id);
		return p;
	}

	/** Sends to each; a client gone away does not stop the others. */
	static void sendAll(Collection<Client> to, Packet p) {
		for (Client c : new ArrayList<>(to))
			try {
				c.send(p);
			} catch (IOException e) {
				// it went away
			}
	}

	void writeUser(Packet p, Client c) throws IOException {
		writeUser(p, c.name, c.flags);
	}

	/** A proposed game as GoNode writes it; the players' names as the client wrote them. */
	static class Node {
		int kind, flags, goFlags;
		final List<String> names = new ArrayList<>();
		final List<Integer> seats = new ArrayList<>();
		final List<byte[]> extras = new ArrayList<>();
		byte[] rules = new byte[17];

		static Node read(DataInputStream in) throws IOException {
			Node n = new Node();
			n.kind = in.readByte();
			n.flags = in.readByte();
			for (int i = in.readByte(); i > 0; i--) {
				n.names.add(in.readUTF());
				n.seats.add((int) in.readByte());
				// a simultaneous game's second players carry a count and a weight
				n.extras.add(n.kind == 5 && n.seats.get(n.seats.size() - 1) == BLACK_SEAT
					? in.readNBytes(3) : new byte[0]);
			}
			n.goFlags = in.readByte();
			in.readFully(n.rules);
			return n;
		}

		/** As the client reads it: names as users with their flags. */
		void write(GameServer server, Packet p) throws IOException {
			p.out.writeByte(kind);
			p.out.writeByte(flags);
			p.out.writeByte(names.size());
			for (int i = 0; i < names.size(); i++) {
				if (names.get(i).isEmpty())
					p.out.writeUTF("");
				else
					writeUser(p, server.names.getOrDefault(names.get(i), names.get(i)),
						server.flagsOf(names.get(i)));
				p.out.writeByte(seats.get(i));
				p.out.write(extras.get(i));
			}
			p.out.writeByte(goFlags);
			p.out.write(rules);
		}

		String player(int seat) {
			int i = seats.indexOf(seat);
			return i < 0 || names.get(i).isEmpty() ? null : names.get(i);
		}

		DataInputStream rules() {
			return new DataInputStream(new ByteArrayInputStream(rules));
		}
	}

	/** A challenge: its owner's settings, the users' proposals and states. */
	class Challenge implements Target {
		final int id, room;
		final Client owner;
		final String title;
		boolean flagged;
		Node node;
		final Set<Client> members = new LinkedHashSet<>();
		final Map<Client, Integer> states = new LinkedHashMap<>();

		Challenge(int id, int room, Client owner, Node node, String title) {
			this.id = id;
			this.room = room;
			this.owner = owner;
			this.node = node;
			this.title = title;
		}

		public Collection<Client> members() {
			return members;
		}

		/** The entry: id, kind 0, room, the owner in seat 0, flags and name, the settings. */
		Packet entry(short type, int room) throws IOException {
			Packet p = type == GAME ? new Packet(GAME) : to(type, room);
			writeEntry(p);
			return p;
		}

		void writeEntry(Packet p) throws IOException {
			p.out.writeInt(id);
			p.out.writeByte(0);
			p.out.writeInt(room);
			p.out.writeByte(OWNER_SEAT);
			writeUser(p, owner);
			p.out.writeByte(-1);
			// flags: 0x100 a name follows, 2 the poster's flag (GameSetupDialog's check box)
			p.out.writeShort((title.isEmpty() ? 0 : 0x100) | (flagged ? 2 : 0));
			if (!title.isEmpty())
				p.out.writeUTF(title);
			node.write(GameServer.this, p);
		}

		Packet state() throws IOException {
			Packet p = to(STATE, id);
			p.out.writeShort(0);
			for (Map.Entry<Client, Integer> e : states.entrySet()) {
				p.out.writeByte(e.getValue());
				writeUser(p, e.getKey());
			}
			p.out.writeByte(-1);
			return p;
		}

		void join(Client c, int state) throws IOException {
			Packet in = to(USER_IN, id);
			writeUser(in, c);
			sendAll(members, in);
			members.add(c);
			states.put(c, state);
			Packet joined = to(JOINED, id);
			for (Client m : members)
				writeUser(joined, m);
			c.send(joined);
			sendAll(members, state());
		}

		public void handle(Client c, short type, DataInputStream in) throws IOException {
			synchronized (GameServer.this) {
				switch (type) {
				case OPEN:
					if (!members.contains(c))
						join(c, CHOOSES);
					break;
				case LEAVE:
					if (c == owner)
						close();
					else if (members.remove(c)) {
						states.remove(c);
						Packet out = to(USER_OUT, id);
						writeUser(out, c);
						sendAll(members, out);
						sendAll(members, state());
					}
					break;
				case SUBMIT:
				case PROPOSE: {
					Node n = Node.read(in);
					if (c == owner) {
						node = n;
						break;
					}
					states.put(c, WAITS);
					states.put(owner, ASKED);
					Packet p = to(PROPOSAL, id);
					writeUser(p, c);
					n.write(GameServer.this, p);
					owner.send(p);
					sendAll(members, state());
					break;
				}
				case ACCEPT:
					start(Node.read(in));
					break;
				}
			}
		}

		void start(Node n) throws IOException {
			if (n.player(WHITE_SEAT) == null || n.player(BLACK_SEAT) == null)
				return;
			Game game = new Game(nextObjectId++, room, n);
			objects.put(game.id, game);
			Packet started = to(STARTED, id);
			started.out.writeInt(game.id);
			n.write(GameServer.this, started);
			sendAll(members, started);
			close();
			game.sendEntry();
			for (Client c : new ArrayList<>(clients))
				if (c.key().equals(n.player(WHITE_SEAT).toLowerCase(Locale.ENGLISH))
						|| c.key().equals(n.player(BLACK_SEAT).toLowerCase(Locale.ENGLISH))) {
					c.send(game.entry(GAME, room));
					game.join(c);
				}
		}

		void close() throws IOException {
			objects.remove(id);
			sendAll(members, to(CLOSED, id));
			members.clear();
			listed(this, false);
			Target r = objects.get(room);
			if (r != null) {
				Packet p = to(ENTRY_REMOVED, room);
				p.out.writeInt(id);
				sendAll(r.members(), p);
			}
		}
	}

	/** Posts a challenge in a room: int room id, GoNode, UTF name, boolean. */
	boolean postChallenge(Client c, DataInputStream in) throws IOException {
		int room = in.readInt();
		Node node = Node.read(in);
		String title = in.readUTF();
		boolean flagged = in.readBoolean();
		if (c.name == null)
			return true;
		synchronized (this) {
			if (node.kind == EDIT_KIND) { // an owner alone needs no answer
				openEditGame(c, room, node, null);
				return true;
			}
			Challenge ch = new Challenge(nextObjectId++, room, c, node, title);
			ch.flagged = flagged;
			objects.put(ch.id, ch);
			Target r = objects.get(room);
			if (r != null)
				sendAll(r.members(), ch.entry(ENTRY, room));
			listed(ch, true);
			c.send(ch.entry(GAME, room));
			ch.join(c, OFFERS);
		}
		return true;
	}

	/**
	 * A game: the players, the board, the record as the records sent so far, the clocks. Checks
	 * only the turn and that the point is on the board and empty; captures stones; ends with both
	 * players' passes, dead-stone marking and done, counting the area of the marked board.
	 */
	class Game implements Target {
		final int id, room, kind, size, komi2, ruleType, handicap, timeSystem;
		final Node node;
		final int[][] board; // -1 empty, 0 black, 1 white
		final boolean[][] dead;
		final ByteArrayOutputStream record = new ByteArrayOutputStream();
		final Set<Client> members = new LinkedHashSet<>();
		final long[] left = new long[2];
		final int[] stonesLeft = new int[2]; // Canadian
		final boolean[] done = new boolean[2];
		long period, overtime; // a period, and all the overtime
		int stones;
		long since = System.currentTimeMillis();
		int toMove = 0, passes = 0, current = 1, lastNode = 1, moves = 0, number = 1;
		final StringBuilder sgfMoves = new StringBuilder(); // for the archive
		boolean scoring, over;

		Game(int id, int room, Node node) throws IOException {
			this.id = id;
			this.room = room;
			this.node = node;
			kind = node.kind;
			DataInputStream r = node.rules();
			ruleType = r.readByte();
			size = r.readByte();
			handicap = r.readByte();
			komi2 = r.readShort();
			timeSystem = r.readByte();
			// the client's clock holds the main time and all the overtime (OvertimeClock)
			int main = r.readInt(), period = r.readInt(), periods = r.readByte();
			stonesLeft[0] = stonesLeft[1] = stones = r.readShort();
			this.period = period * 1000L;
			overtime = this.period * (timeSystem == 2 ? periods : timeSystem == 3 ? 1 : 0);
			left[0] = left[1] = timeSystem == 0 ? 0 : main * 1000L + overtime;
			board = new int[size][size];
			for (int[] row : board)
				Arrays.fill(row, -1);
			dead = new boolean[size][size];
			// the root holds the game info and the players' names; node 1 starts the game
			DataOutputStream out = new DataOutputStream(record);
			out.write(ADD);
			out.writeInt(0);
			out.write(INFO);
			out.write(node.rules, 0, 3);
			out.writeFloat(komi2 * 0.5f);
			r = node.rules();
			r.skipBytes(5);
			out.writeByte(r.readByte());
			out.writeInt(r.readInt());
			out.writeInt(r.readInt());
			out.writeInt(r.readByte());
			out.writeInt(r.readShort());
			current = 0;
			for (int colour = 0; colour < 2; colour++)
				if (player(colour) != null) // an edit game has no players
					writeProperty(out, ADD, PLAYER, colour, 0, -2, 0, player(colour));
			out.write(ADD_NODE);
			out.writeInt(0);
			out.writeInt(1);
			out.writeShort(0);
			current = 1;
			out.write(CURRENT);
			out.writeInt(1);
		}

		public Collection<Client> members() {
			return members;
		}

		String player(int colour) {
			return node.player(colour == 0 ? BLACK_SEAT : WHITE_SEAT);
		}

		/** Kinds 1 to 3 have an owner's seat (AppConfig). */
		boolean withOwner() {
			return kind >= 1 && kind <= 3;
		}

		/** The stone colour a client plays, or -1. */
		int colourOf(Client c) {
			for (int colour = 0; colour < 2; colour++)
				if (c.key().equals(player(colour).toLowerCase(Locale.ENGLISH)))
					return colour;
			return -1;
		}

		void writeEntrySeats(Packet p) throws IOException {
			p.out.writeByte(WHITE_SEAT);
			writePlayer(p, 1);
			p.out.writeByte(BLACK_SEAT);
			writePlayer(p, 0);
		}

		void writePlayer(Packet p, int colour) throws IOException {
			String n = player(colour);
			writeUser(p, names.getOrDefault(n.toLowerCase(Locale.ENGLISH), n), flagsOf(n));
		}

		/** The entry: id, kind, room, the players in their seats, flags, watchers, size, handicap, komi, moves. */
		Packet entry(short type, int room) throws IOException {
			Packet p = type == GAME ? new Packet(GAME) : to(type, room);
			writeEntry(p);
			return p;
		}

		/** A member not in a seat of the entry. */
		boolean watches(Client c) {
			return colourOf(c) < 0;
		}

		/** Sends the entry (again) to the room and the game lists that show it. */
		void sendEntry() throws IOException {
			Target r = objects.get(room);
			if (r != null)
				sendAll(r.members(), entry(ENTRY, room));
			listed(this, true);
		}

		void writeEntry(Packet p) throws IOException {
			p.out.writeInt(id);
			p.out.writeByte(kind);
			p.out.writeInt(room);
			writeEntrySeats(p);
			p.out.writeByte(-1);
			p.out.writeShort(objectFlags(id)); // locked, muted, hidden
			p.out.writeShort((int) members.stream().filter(this::watches).count());
			p.out.writeByte(size);
			p.out.writeByte(handicap);
			p.out.writeByte(komi2);
			p.out.writeShort(moves);
		}

		/**
		 * Flags, the players' states, both clocks (white's seat first), then 1 and the move number
		 * while playing, or 2, both players' done (white first), both scores (white first, in half
		 * points) and the number a done must carry.
		 */
		void writeState(Packet p) throws IOException {
			p.out.writeShort(objectFlags(id));
			for (int colour = 1; colour >= 0 && !over; colour--) {
				p.out.writeByte(scoring ? MARKS : PLAYS);
				writePlayer(p, colour);
			}
			p.out.writeByte(-1);
			long now = System.currentTimeMillis();
			for (int colour = 1; colour >= 0; colour--) {
				boolean running = !scoring && !over && colour == toMove && timeSystem != 0;
				p.out.writeByte(running ? 1 : 0);
				p.out.writeInt((int) Math.max(0, left[colour] - (running ? now - since : 0)));
			}
			if (scoring || over) {
				p.out.writeByte(2);
				p.out.writeBoolean(done[1]);
				p.out.writeBoolean(done[0]);
				int[] score = score();
				p.out.writeShort(score[1]);
				p.out.writeShort(score[0]);
				p.out.writeShort(number);
			} else {
				p.out.writeByte(1);
				p.out.writeShort(moves);
			}
		}

		void sendState() throws IOException {
			Packet p = to(STATE, id);
			writeState(p);
			sendAll(members, p);
		}

		void join(Client c) throws IOException {
			if (!members.add(c))
				return;
			if (watches(c))
				sendEntry();
			Packet in = to(USER_IN, id);
			writeUser(in, c);
			for (Client m : members)
				if (m != c)
					m.send(in);
			Packet p = to(JOINED, id);
			record.writeTo(p.out);
			p.out.writeByte(-1);
			// the info: kind, time, size, variation, flags, the players by seat, x, y, scale
			p.out.writeByte(kind);
			p.out.writeLong(System.currentTimeMillis());
			p.out.writeShort(size);
			p.out.writeShort(0);
			p.out.writeByte(0);
			writeSeats(p);
			p.out.writeByte(0);
			p.out.writeByte(0);
			p.out.writeShort(0);
			writeState(p);
			for (Client m : members)
				writeUser(p, m);
			c.send(p);
		}

		void writeSeats(Packet p) throws IOException {
			writePlayer(p, 1);
			writePlayer(p, 0);
		}

		public void handle(Client c, short type, DataInputStream in) throws IOException {
			synchronized (GameServer.this) {
				int colour = colourOf(c);
				switch (type) {
				case OPEN:
					join(c);
					break;
				case LEAVE:
					if (members.remove(c)) {
						Packet out = to(USER_OUT, id);
						writeUser(out, c);
						sendAll(members, out);
						if (watches(c))
							sendEntry();
					}
					break;
				case CHAT: {
					Packet p = to(CHAT_LINE, id);
					writeUser(p, c);
					p.out.writeUTF(in.readUTF());
					p.out.writeBoolean(in.readBoolean());
					sendAll(members, p);
					break;
				}
				case MOVE: {
					int x = in.readByte(), y = in.readByte();
					if (colour != toMove || scoring || over || !play(x, y)) {
						// refused: the sender waits for the state as after a move
						Packet p = to(STATE, id);
						writeState(p);
						c.send(p);
					}
					break;
				}
				case MARK: {
					boolean alive = in.readBoolean();
					int x = in.readByte(), y = in.readByte();
					if (colour >= 0 && scoring && !over && onBoard(x, y) && board[x][y] >= 0) {
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						mark(x, y, board[x][y], !alive, new boolean[size][size],
							new DataOutputStream(bytes));
						done[0] = done[1] = false;
						number++;
						// the state first: who has the marks also has the number a done needs
						sendState();
						sendRecords(bytes);
					}
					break;
				}
				case DONE:
					if (colour >= 0 && scoring && !over && in.readShort() == number) {
						done[colour] = true;
						if (done[0] && done[1])
							finish();
						sendState();
					}
					break;
				}
			}
		}

		boolean onBoard(int x, int y) {
			return x >= 0 && y >= 0 && x < size && y < size;
		}

		/** False when the point is off the board or taken. */
		boolean play(int x, int y) throws IOException {
			boolean pass = x == -1 && y == -1;
			if (!pass && (!onBoard(x, y) || board[x][y] != -1))
				return false;
			long now = System.currentTimeMillis();
			if (timeSystem != 0)
				left[toMove] = Math.max(0, left[toMove] - (now - since));
			since = now;
			if (pass)
				passes++;
			else {
				passes = 0;
				board[x][y] = toMove;
				for (int[] n : neighbours(x, y))
					if (board[n[0]][n[1]] == 1 - toMove && !hasLiberty(n[0], n[1], new boolean[size][size]))
						capture(n[0], n[1], 1 - toMove);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			int parent = current;
			current = ++lastNode;
			out.write(ADD_NODE);
			out.writeInt(parent);
			out.writeInt(current);
			out.writeShort(0);
			writeProperty(out, ADD, STONE, toMove, 0, pass ? -1 : x, pass ? -1 : y, null);
			sgfMoves.append(';').append(toMove == 0 ? 'B' : 'W').append('[')
				.append(pass ? "" : "" + (char) ('a' + x) + (char) ('a' + y)).append(']');
			if (timeSystem != 0) {
				// as OvertimeClock.setTime reads it: the main time left and 0, or in overtime the
				// time left in the period and the periods (Canadian: the stones) left; a move in
				// time starts a byo-yomi period afresh
				long time = left[toMove] - overtime;
				int count = 0;
				if (time <= 0 && overtime > 0 && timeSystem == 2) {
					count = (int) Math.max(1, (left[toMove] + period - 1) / period);
					if (left[toMove] > 0)
						left[toMove] = count * period;
					time = left[toMove] - (count - 1) * period;
				} else if (time <= 0 && overtime > 0) {
					if (left[toMove] > 0 && --stonesLeft[toMove] == 0) { // a new period
						left[toMove] = period;
						stonesLeft[toMove] = stones;
					}
					count = stonesLeft[toMove];
					time = left[toMove];
				}
				writeProperty(out, ADD, TIME_LEFT, toMove, count, time / 1000.0, -2, 0, null);
			}
			out.write(CURRENT);
			out.writeInt(current);
			sendRecords(bytes);
			moves++;
			toMove = 1 - toMove;
			if (passes == 2)
				scoring = true;
			sendState();
			return true;
		}

		/** A property record on the current node; x -2 for none, -1 -1 for a pass. */
		void writeProperty(DataOutputStream out, int record, int prop, int colour, double value,
				int x, int y, String text) throws IOException {
			writeProperty(out, record, prop, colour, 0, value, x, y, text);
		}

		/** With the number it carries (a time left's periods or stones). */
		void writeProperty(DataOutputStream out, int record, int prop, int colour, int number,
				double value, int x, int y, String text) throws IOException {
			out.write(record);
			out.writeInt(current);
			out.write(prop);
			out.write(colour);
			out.writeInt(number);
			out.writeDouble(value);
			out.writeBoolean(x != -2);
			if (x != -2) {
				out.write(x);
				out.write(y);
			}
			out.writeBoolean(text != null);
			if (text != null) {
				byte[] b = text.getBytes("UTF-8");
				out.writeInt(b.length);
				out.write(b);
			}
		}

		void sendRecords(ByteArrayOutputStream bytes) throws IOException {
			bytes.writeTo(record);
			Packet p = to(RECORDS, id);
			bytes.writeTo(p.out);
			sendAll(members, p);
		}

		List<int[]> neighbours(int x, int y) {
			List<int[]> n = new ArrayList<>();
			int[][] d = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};
			for (int[] e : d)
				if (onBoard(x + e[0], y + e[1]))
					n.add(new int[] {x + e[0], y + e[1]});
			return n;
		}

		boolean hasLiberty(int x, int y, boolean[][] seen) {
			seen[x][y] = true;
			for (int[] n : neighbours(x, y)) {
				int s = board[n[0]][n[1]];
				if (s == -1 || (s == board[x][y] && !seen[n[0]][n[1]] && hasLiberty(n[0], n[1], seen)))
					return true;
			}
			return false;
		}

		void capture(int x, int y, int colour) {
			board[x][y] = -1;
			for (int[] n : neighbours(x, y))
				if (board[n[0]][n[1]] == colour)
					capture(n[0], n[1], colour);
		}

		/** Marks the group at x, y dead or alive, writing a property record for each stone changed. */
		void mark(int x, int y, int colour, boolean isDead, boolean[][] seen, DataOutputStream out)
				throws IOException {
			seen[x][y] = true;
			if (dead[x][y] != isDead) {
				dead[x][y] = isDead;
				writeProperty(out, isDead ? ADD : REMOVE, DEAD, colour, 0, x, y, null);
			}
			for (int[] n : neighbours(x, y))
				if (board[n[0]][n[1]] == colour && !seen[n[0]][n[1]])
					mark(n[0], n[1], colour, isDead, seen, out);
		}

		/** Area scores in half points by colour: live stones and the regions only they touch; komi to white. */
		int[] score() {
			int[] score = {0, komi2};
			boolean[][] seen = new boolean[size][size];
			for (int x = 0; x < size; x++)
				for (int y = 0; y < size; y++) {
					if (board[x][y] >= 0 && !dead[x][y])
						score[board[x][y]] += 2;
					else if (!seen[x][y]) {
						// an empty (or dead) region: who borders it
						int count = 0, touches = 0;
						Deque<int[]> todo = new ArrayDeque<>();
						todo.add(new int[] {x, y});
						seen[x][y] = true;
						while (!todo.isEmpty()) {
							int[] p = todo.poll();
							count++;
							for (int[] n : neighbours(p[0], p[1])) {
								int s = board[n[0]][n[1]];
								if (s >= 0 && !dead[n[0]][n[1]])
									touches |= 1 << s;
								else if (!seen[n[0]][n[1]]) {
									seen[n[0]][n[1]] = true;
									todo.add(n);
								}
							}
						}
						if (touches == 1 || touches == 2)
							score[touches - 1] += 2 * count;
					}
				}
			return score;
		}

		void finish() throws IOException {
			over = true;
			int[] score = score();
			int margin = score[1] - score[0];
			String result = margin == 0 ? "0" : (margin > 0 ? "W+" : "B+") + Math.abs(margin) / 2.0;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			writeProperty(new DataOutputStream(bytes), ADD, RESULT, 0, margin / 2.0, -2, 0, result);
			sendRecords(bytes);
			if (player(0) != null && player(1) != null) // the archive
				archiveGame(player(1), player(0), "(;GM[1]FF[4]SZ[" + size + "]KM[" + komi2 / 2.0
					+ "]PW[" + player(1) + "]PB[" + player(0) + "]RE[" + result + "]" + sgfMoves + ")");
		}
	}
	/**
	 * A game list pane: 0 the games, 1 the games with an owner (teaching games, demonstrations),
	 * 2 the challenges. Opened with GAME_LIST (byte kind); sent as GAME_LIST (int id, byte kind,
	 * the entries until the end); then ENTRY and ENTRY_REMOVED after its id; LEAVE closes it.
	 */
	static final short GAME_LIST = 15;

	class GameList implements Target {
		final int id, kind;
		final Set<Client> members = new LinkedHashSet<>();

		GameList(int id, int kind) {
			this.id = id;
			this.kind = kind;
		}

		boolean shows(Target t) {
			if (t instanceof Challenge)
				return kind == 2;
			// the owner's seat is 1
			return t instanceof Game && kind != 2 && (kind == 1) == ((Game) t).withOwner();
		}

		public Collection<Client> members() {
			return members;
		}

		public void handle(Client c, short type, DataInputStream in) throws IOException {
			synchronized (GameServer.this) {
				if (type == LEAVE && members.remove(c)) {
					objects.remove(id);
					sendAll(List.of(c), to(CLOSED, id));
				}
			}
		}
	}

	boolean openGameList(Client c, DataInputStream in) throws IOException {
		int kind = in.readByte();
		if (c.name == null || kind < 0 || kind > 2)
			return true;
		synchronized (this) {
			GameList l = new GameList(nextObjectId++, kind);
			objects.put(l.id, l);
			l.members.add(c);
			Packet p = new Packet(GAME_LIST);
			p.out.writeInt(l.id);
			p.out.writeByte(kind);
			for (Target t : objects.values())
				if (l.shows(t)) {
					if (t instanceof Game)
						((Game) t).writeEntry(p);
					else
						((Challenge) t).writeEntry(p);
				}
			c.send(p);
		}
		return true;
	}

	/** The client went away: it leaves the games, challenges and lists it had open. */
	synchronized void leaveGames(Client c) throws IOException {
		for (Target t : new ArrayList<>(objects.values()))
			if ((t instanceof Game || t instanceof Challenge || t instanceof GameList)
					&& t.members().contains(c))
				t.handle(c, LEAVE, null);
	}

	/** Tells the game lists that show it of a game or challenge added or removed. */
	void listed(Target t, boolean added) throws IOException {
		for (Target o : new ArrayList<>(objects.values()))
			if (o instanceof GameList && ((GameList) o).shows(t)) {
				int id = ((GameList) o).id;
				Packet p;
				if (!added) {
					p = to(ENTRY_REMOVED, id);
					p.out.writeInt(t instanceof Game ? ((Game) t).id : ((Challenge) t).id);
				} else
					p = t instanceof Game ? ((Game) t).entry(ENTRY, id) : ((Challenge) t).entry(ENTRY, id);
				sendAll(o.members(), p);
			}
		gamesChanged(t instanceof Game ? ((Game) t).room : ((Challenge) t).room);
	}

	// Numbers as in ActionStore, ActionItem, GameObject and WatchedObjectSet. Client to server:
	// 6 the details of rooms (int id until the end); 70 create a room (UTF name, UTF description,
	// byte category, boolean option, boolean private); after a room's id: 71 change it (UTF name,
	// byte category, boolean private, boolean option, UTF description), 72 add or remove an owner,
	// 73 add or remove a name of the access list (boolean add, UTF name); OPEN, LEAVE and CHAT on a
	// room or on a room list.
	static final short ROOM_DETAILS = 6, ROOM_CREATE = 70, ROOM_EDIT = 71, ROOM_OWNER = 72,
		ROOM_ACCESS = 73;
	// Server to client: top level, a room's details (see Room.details), the room list of a
	// category (int list id, byte category), the answer to a creation (byte 0 made, 1 the name is
	// taken, 2 not allowed); after a list's id: rows (int room id, short users, short games, byte
	// details version)*, a room gone from the list (int room id); after a room's id: its access
	// list (Identifier until the end), a name that cannot be added (UTF).
	static final short ROOM = 6, ROOM_LIST = 7, ROOM_CREATED = 70, ROWS = -19, ROW_GONE = -86,
		ACCESS_LIST = -70, NAME_REFUSED = -71;
	// Bits of a room's flags byte.
	static final int READ_ONLY = 1, HIGHLIGHTED = 2, PRIVATE = 4, OPTION = 8;
	static final int CATEGORIES = 7;

	final List<Room> rooms = new ArrayList<>();
	final RoomList[] roomLists = new RoomList[CATEGORIES];
	/** The rooms whose details each client has been sent. */
	final Map<Client, Set<Room>> knownRooms = new HashMap<>();

	{
		// The initial state: a list per category and two rooms without owners.
		for (int i = 0; i < CATEGORIES; i++) {
			roomLists[i] = new RoomList(nextObjectId++, i);
			objects.put(roomLists[i].id, roomLists[i]);
		}
		newRoom("Lobby", "Welcome.", 0, HIGHLIGHTED, null);
		newRoom("Beginners", "", 1, 0, null);
	}

	synchronized Room newRoom(String name, String description, int category, int flags, String owner) {
		Room r = new Room(nextObjectId++, name, description, category, flags);
		if (owner != null)
			r.owners.add(owner);
		rooms.add(r);
		objects.put(r.id, r);
		return r;
	}

	synchronized Room roomNamed(String name) {
		for (Room r : rooms)
			if (r.name.equalsIgnoreCase(name))
				return r;
		return null;
	}

	/** At login: the room lists. */
	void sendRoomLists(Client c) throws IOException {
		for (RoomList l : roomLists) {
			Packet p = new Packet(ROOM_LIST);
			p.out.writeInt(l.id);
			p.out.writeByte(l.category);
			c.send(p);
		}
	}

	/** The client went away: it leaves its rooms and lists. */
	synchronized void leaveRooms(Client c) throws IOException {
		for (Room r : rooms)
			if (r.members.contains(c))
				r.leave(c);
		for (RoomList l : roomLists)
			l.members.remove(c);
		knownRooms.remove(c);
	}

	/** Sends the room's details to the client unless it has them. */
	synchronized void announce(Client c, Room r) throws IOException {
		if (knownRooms.computeIfAbsent(c, k -> new HashSet<>()).add(r))
			c.send(r.details());
	}

	/** Tells everyone who knows the room its new details, and its list its new row. */
	synchronized void changed(Room r, int oldCategory) throws IOException {
		r.version++;
		Packet details = r.details();
		for (Map.Entry<Client, Set<Room>> e : knownRooms.entrySet())
			if (e.getValue().contains(r))
				sendAll(List.of(e.getKey()), details);
		if (oldCategory != r.category) {
			Packet gone = to(ROW_GONE, roomLists[oldCategory].id);
			gone.out.writeInt(r.id);
			sendAll(roomLists[oldCategory].members, gone);
		}
		roomLists[r.category].sendRow(r);
	}

	/** The games and challenges in a room. */
	synchronized List<Target> gamesIn(Room r) {
		List<Target> games = new ArrayList<>();
		for (Target t : objects.values())
			if (t instanceof Challenge && ((Challenge) t).room == r.id
					|| t instanceof Game && ((Game) t).room == r.id)
				games.add(t);
		return games;
	}

	/** A game or challenge came into the room or left it: its list shows the new count. */
	synchronized void gamesChanged(int roomId) throws IOException {
		Target t = objects.get(roomId);
		if (t instanceof Room)
			roomLists[((Room) t).category].sendRow((Room) t);
	}

	/** The handling of the room messages that are not object-directed; false for others. */
	boolean roomMessage(Client c, short type, DataInputStream in) throws IOException {
		if (c.name == null)
			return false;
		if (type == ROOM_DETAILS) {
			while (in.available() > 0) {
				Target t;
				synchronized (this) {
					t = objects.get(in.readInt());
				}
				if (t instanceof Room)
					c.send(((Room) t).details());
			}
			return true;
		}
		if (type == ROOM_CREATE) {
			String name = in.readUTF().trim(), description = in.readUTF();
			int category = in.readByte();
			boolean option = in.readBoolean(), isPrivate = in.readBoolean();
			Packet answer = new Packet(ROOM_CREATED);
			Room r = null;
			synchronized (this) {
				if ((c.flags & GUEST) != 0 || category < 0 || category >= CATEGORIES
						|| name.isEmpty())
					answer.out.writeByte(2);
				else if (roomNamed(name) != null)
					answer.out.writeByte(1);
				else {
					r = newRoom(name, description, category,
						(option ? OPTION : 0) | (isPrivate ? PRIVATE : 0), c.key());
					answer.out.writeByte(0);
					roomLists[category].sendRow(r);
				}
			}
			c.send(answer);
			// the new room opens for its owner
			if (r != null)
				r.join(c);
			return true;
		}
		return false;
	}

	/** A category's list of rooms: its members get a row whenever a room's counts change. */
	class RoomList implements Target {
		final int id, category;
		final Set<Client> members = new LinkedHashSet<>();

		RoomList(int id, int category) {
			this.id = id;
			this.category = category;
		}

		public Collection<Client> members() {
			return members;
		}

		public void handle(Client c, short type, DataInputStream in) throws IOException {
			synchronized (GameServer.this) {
				if (type == OPEN) {
					members.add(c);
					Packet p = to(ROWS, id);
					for (Room r : rooms)
						if (r.category == category) {
							announce(c, r);
							r.writeRow(p);
						}
					c.send(p);
				} else if (type == LEAVE)
					members.remove(c);
			}
		}

		void sendRow(Room r) throws IOException {
			synchronized (GameServer.this) {
				for (Client c : members)
					announce(c, r);
				Packet p = to(ROWS, id);
				r.writeRow(p);
				sendAll(members, p);
			}
		}
	}

	/** A room: its details, owners and access list, and the clients in it. */
	class Room implements Target {
		final int id;
		String name, description;
		int category, flags, version;
		final List<String> owners = new ArrayList<>();
		final Set<String> access = new TreeSet<>();
		final List<Client> members = new ArrayList<>();

		Room(int id, String name, String description, int category, int flags) {
			this.id = id;
			this.name = name;
			this.description = description;
			this.category = category;
			this.flags = flags;
		}

		public Collection<Client> members() {
			return members;
		}

		/** int id, byte category, UTF name, UTF description, byte flags, byte version, short owner count, owners. */
		Packet details() throws IOException {
			Packet p = new Packet(ROOM);
			p.out.writeInt(id);
			p.out.writeByte(category);
			p.out.writeUTF(name);
			p.out.writeUTF(description);
			p.out.writeByte(flags);
			p.out.writeByte(version);
			p.out.writeShort(owners.size());
			for (String o : owners)
				writeUser(p, names.getOrDefault(o, o), flagsOf(o));
			return p;
		}

		void writeRow(Packet p) throws IOException {
			p.out.writeInt(id);
			p.out.writeShort(members.size());
			p.out.writeShort(gamesIn(this).size());
			p.out.writeByte(version);
		}

		boolean isOwner(Client c) {
			return owners.contains(c.key()) || (c.flags & 7) >= 4;
		}

		public void handle(Client c, short type, DataInputStream in) throws IOException {
			synchronized (GameServer.this) {
				switch (type) {
				case OPEN:
					join(c);
					break;
				case LEAVE:
					if (members.contains(c))
						leave(c);
					break;
				case CHAT: {
					String text = in.readUTF();
					// commands ('!' lines) are not known here
					if (!members.contains(c) || in.readBoolean())
						break;
					Packet p = to(CHAT_LINE, id);
					writeUser(p, c);
					p.out.writeUTF(text);
					p.out.writeBoolean(false);
					sendAll(members, p);
					break;
				}
				case ROOM_EDIT: {
					String newName = in.readUTF().trim();
					int newCategory = in.readByte();
					boolean isPrivate = in.readBoolean(), option = in.readBoolean();
					String newDescription = in.readUTF();
					Room other = roomNamed(newName);
					if (!isOwner(c) || newCategory < 0 || newCategory >= CATEGORIES
							|| newName.isEmpty() || other != null && other != this)
						break;
					int oldCategory = category;
					name = newName;
					category = newCategory;
					flags = flags & (READ_ONLY | HIGHLIGHTED) | (isPrivate ? PRIVATE : 0)
						| (option ? OPTION : 0);
					description = newDescription;
					changed(this, oldCategory);
					break;
				}
				case ROOM_OWNER:
				case ROOM_ACCESS: {
					boolean add = in.readBoolean();
					String user = in.readUTF();
					if (!isOwner(c))
						break;
					if (add && !names.containsKey(user)) {
						Packet p = to(NAME_REFUSED, id);
						p.out.writeUTF(user);
						c.send(p);
						break;
					}
					if (type == ROOM_OWNER) {
						if (add && !owners.contains(user))
							owners.add(user);
						else if (!add)
							owners.remove(user);
						changed(this, category);
					} else {
						if (add)
							access.add(user);
						else
							access.remove(user);
					}
					sendAccessList();
					break;
				}
				}
			}
		}

		void join(Client c) throws IOException {
			synchronized (GameServer.this) {
				if (members.contains(c))
					return;
				if ((flags & PRIVATE) != 0 && !isOwner(c) && !access.contains(c.key())) {
					c.send(to(CLOSED, id));
					return;
				}
				announce(c, this);
				Packet in = to(USER_IN, id);
				writeUser(in, c);
				sendAll(members, in);
				members.add(c);
				Packet p = to(JOINED, id);
				for (Client m : members)
					writeUser(p, m);
				c.send(p);
				for (Target t : gamesIn(this))
					c.send(t instanceof Game ? ((Game) t).entry(ENTRY, id)
						: ((Challenge) t).entry(ENTRY, id));
				if (isOwner(c))
					sendAccessList();
				roomLists[category].sendRow(this);
			}
		}

		void leave(Client c) throws IOException {
			members.remove(c);
			Packet p = to(USER_OUT, id);
			writeUser(p, c);
			sendAll(members, p);
			roomLists[category].sendRow(this);
		}

		/** To the owners in the room. */
		void sendAccessList() throws IOException {
			Packet p = to(ACCESS_LIST, id);
			for (String a : access)
				writeUser(p, names.getOrDefault(a, a), flagsOf(a));
			for (Client m : members)
				if (isOwner(m))
					m.send(p);
		}
	}

	// Client to server (ActionStore): talks, messages for absent users, user details, pictures;
	// a user's archive: open (3, UTF name) and leave (2, object-directed, from KeyedObjectSet).
	static final short TALK = 50, LEAVE_MESSAGE = 51, DELETE_MESSAGES = 52, GET_DETAILS = 53,
		SAVE_DETAILS = 54, SET_PASSWORD = 55, SET_PICTURE = 56, GET_PICTURE = 57, JOIN_GAME = 58,
		ARCHIVE_OPEN = 3, ARCHIVE_LEAVE = 2;
	// After a room's id (ActionItem): load an archive's game there as an edit game of the user
	// (long timestamp, boolean confirmed; no game here needs the confirmation). JOIN_GAME opens
	// only games still played.
	static final short ARCHIVE_LOAD = 59;
	// After a game's id (GameRecordNode.sendNodes): records of the tree (SgfProperty), from the
	// owner of an edit game, who uploads the tree of a file there (NewGameTask, GameView).
	static final short NODES = 253;
	// After an edit game's id, from its owner (GameView's tools): add or remove a name of the
	// game's access list (boolean add, UTF name), answered as for a room (ACCESS_LIST,
	// NAME_REFUSED); the players' names ((UTF name, byte seat)*: 2 white, 4 black, another seat
	// both), written on the record's root as a game's are (an empty name is left out).
	static final short GAME_ACCESS = 49, SEATS = 39;
	// A game of an owner alone (AppConfig.TYPE_1): its record, which the owner edits and the
	// others watch; the owner's seat (Colour.OWNER) and state (ScoreState.BLACK: edits).
	static final int EDIT_KIND = 1, OWNER_GAME_SEAT = 1, EDITS = 1;
	// Server to client (ActionStore); archive entries added (-2, SgfNode records).
	static final short TALK_STARTED = 50, MESSAGE_RESULT = 51, MESSAGES = 52, DETAILS = 53,
		ARCHIVE = 54, PICTURE = 55, ARCHIVE_ADDED = -2;
	// Identifier flag bits: on line now, has a picture
	static final int ONLINE = 0x10, PICTURED = 0x400;
	// Record type of a game between two players (an IndexedConstant index) and the seats
	// (Colour indexes) in the order the record holds the players
	static final int GAME_RECORD = 4, FIRST_SEAT = 2, SECOND_SEAT = 4;
	// The archive's folder, shared with WebServer, which serves its files under /games/.
	static final Path ARCHIVE_DIR = Paths.get(System.getProperty("archive",
		System.getProperty("java.io.tmpdir") + File.separator + "stand-in-archive"));

	/** Messages kept for absent users, by lower-case name: {from, time, text}. */
	final Map<String, List<String[]>> kept = new HashMap<>();
	final Map<String, Details> details = new HashMap<>();
	final Map<String, byte[]> pictures = new HashMap<>();

	static class Details {
		String name = "", email = "", info = "", language = Locale.ENGLISH.getLanguage();
		boolean hidden, alternate, flagged;
		long registered = System.currentTimeMillis(), lastOn = registered;
	}

	synchronized int peopleFlags(String user) {
		return ONLINE | (pictures.containsKey(user) ? PICTURED : 0);
	}

	synchronized Client online(String user) {
		for (Client c : clients)
			if (c.key().equals(user))
				return c;
		return null;
	}

	/** Handles the messages of this part; false if the type is not one of them. */
	boolean handlePeople(Client c, short type, DataInputStream in) throws IOException {
		if (c.name == null)
			return false;
		switch (type) {
		case ARCHIVE_LEAVE:
		case NODES:
		case GAME_ACCESS:
		case SEATS:
			return toObject(c, type, in);
		case ARCHIVE_LOAD: {
			int room = in.readInt();
			long time = in.readLong();
			in.readBoolean();
			for (Path game : gamesOf(null))
				if (archiveTime(game) == time) {
					String sgf = new String(Files.readAllBytes(game), "UTF-8");
					ByteArrayOutputStream rules = new ByteArrayOutputStream();
					DataOutputStream r = new DataOutputStream(rules);
					r.writeByte(0);
					r.writeByte(Integer.parseInt(sgfValue(sgf, "SZ", "19")));
					r.writeByte(Integer.parseInt(sgfValue(sgf, "HA", "0")));
					r.writeShort((int) Math.round(Double.parseDouble(sgfValue(sgf, "KM", "0")) * 2));
					Node n = new Node();
					n.kind = EDIT_KIND;
					n.names.add(c.name);
					n.seats.add(OWNER_GAME_SEAT);
					n.extras.add(new byte[0]);
					System.arraycopy(rules.toByteArray(), 0, n.rules, 0, rules.size());
					synchronized (this) {
						openEditGame(c, room, n, sgf);
					}
					break;
				}
			return true;
		}
		case TALK: {
			String to = in.readUTF();
			Client other = online(to);
			Talk talk;
			synchronized (this) {
				talk = new Talk(nextObjectId++, c, other, to);
				objects.put(talk.id, talk);
			}
			talk.announce(c, other, true);
			if (other != null)
				talk.announce(other, c, false);
			else
				talk.closeFor(c);
			return true;
		}
		case LEAVE_MESSAGE: {
			String to = in.readUTF(), text = in.readUTF();
			short result;
			synchronized (this) {
				List<Set<String>> theirs = lists.get(to);
				if (!names.containsKey(to))
					result = 102;
				else if (online(to) != null)
					result = 103;
				else if (theirs != null && theirs.get(1).contains(c.key()))
					result = 117;
				else {
					kept.computeIfAbsent(to, k -> new ArrayList<>()).add(
						new String[] {c.key(), Long.toString(System.currentTimeMillis()), text});
					result = 101;
				}
			}
			Packet p = new Packet(MESSAGE_RESULT);
			p.out.writeShort(result);
			c.send(p);
			return true;
		}
		case DELETE_MESSAGES:
			synchronized (this) {
				kept.remove(c.key());
			}
			return true;
		case GET_DETAILS: {
			String user = in.readUTF();
			if (details.containsKey(user))
				sendDetails(c, user);
			return true;
		}
		case SAVE_DETAILS: {
			String user = in.readUTF();
			Details d = new Details();
			d.name = in.readUTF();
			in.readBoolean(); // rated: ranks are not kept here
			d.email = in.readUTF();
			d.hidden = in.readBoolean();
			d.alternate = in.readBoolean();
			d.info = in.readUTF();
			d.flagged = in.readBoolean();
			synchronized (this) {
				Details old = details.get(user);
				if (!user.equals(c.key()) || old == null)
					return true;
				d.registered = old.registered;
				d.lastOn = old.lastOn;
				details.put(user, d);
			}
			// no answer: the window that saved has closed
			return true;
		}
		case SET_PASSWORD: {
			String user = in.readUTF(), password = in.readUTF();
			synchronized (this) {
				if (user.equals(c.key()) && !password.isEmpty())
					passwords.put(user, password);
			}
			return true;
		}
		case SET_PICTURE: {
			byte[] data = new byte[in.readInt()];
			in.readFully(data);
			synchronized (this) {
				pictures.put(c.key(), data);
				c.flags |= PICTURED;
			}
			Packet p = new Packet(USER);
			writeUser(p, c.name, c.flags);
			c.send(p);
			return true;
		}
		case GET_PICTURE: {
			String user = in.readUTF();
			byte[] data;
			synchronized (this) {
				data = pictures.getOrDefault(user, new byte[0]);
			}
			Packet p = new Packet(PICTURE);
			p.out.writeUTF(user);
			p.out.writeInt(data.length);
			p.out.write(data);
			c.send(p);
			return true;
		}
		case ARCHIVE_OPEN: {
			String user = in.readUTF();
			Archive a;
			synchronized (this) {
				a = new Archive(nextObjectId++, user, c);
				objects.put(a.id, a);
			}
			Packet p = new Packet(ARCHIVE);
			p.out.writeInt(a.id);
			writeUser(p, names.getOrDefault(user, user), flagsOf(user));
			for (Path game : gamesOf(user))
				writeRecord(p, game);
			synchronized (this) {
				for (Target t : objects.values())
					if (t instanceof Game && !((Game) t).over
							&& (user.equalsIgnoreCase(((Game) t).player(0))
							|| user.equalsIgnoreCase(((Game) t).player(1))))
						writeRunning(p, (Game) t);
			}
			c.send(p);
			return true;
		}
		case JOIN_GAME: {
			// a game still played: its id is its entry's time
			long id = in.readLong();
			synchronized (this) {
				Target t = id == (int) id ? objects.get((int) id) : null;
				if (t instanceof Game) {
					c.send(((Game) t).entry(GAME, -1));
					((Game) t).join(c);
				}
			}
			return true;
		}
		default:
			return false;
		}
	}

	/** After the login: the details entry, then the messages kept for the user. */
	void loggedIn(Client c) throws IOException {
		List<String[]> waiting;
		synchronized (this) {
			details.computeIfAbsent(c.key(), k -> new Details());
			waiting = kept.get(c.key());
			waiting = waiting == null ? null : new ArrayList<>(waiting);
		}
		if (waiting == null || waiting.isEmpty())
			return;
		Packet p = new Packet(MESSAGES);
		for (String[] m : waiting) {
			synchronized (this) {
				writeUser(p, names.getOrDefault(m[0], m[0]), flagsOf(m[0]));
			}
			p.out.writeLong(Long.parseLong(m[1]));
			p.out.writeUTF(m[2]);
		}
		c.send(p);
	}

	/** The client went away: its talks close, its archives are left. */
	void loggedOut(Client c) {
		List<Target> all = new ArrayList<>();
		synchronized (this) {
			for (Target t : objects.values())
				if (t instanceof Talk || t instanceof Archive)
					all.add(t);
			Details d = c.name == null ? null : details.get(c.key());
			if (d != null)
				d.lastOn = System.currentTimeMillis();
		}
		for (Target t : all)
			try {
				// the other end of a talk sees this user gone off line
				if (t instanceof Talk && c.name != null)
					for (Client end : ((Talk) t).ends)
						if (end != null && end != c) {
							Packet p = new Packet(USER);
							writeUser(p, c.name, c.flags & ~ONLINE);
							end.send(p);
						}
				t.handle(c, LEAVE, null);
			} catch (IOException e) {
				// the other end went away too
			}
	}

	void sendDetails(Client c, String user) throws IOException {
		Packet p = new Packet(DETAILS);
		synchronized (this) {
			Details d = details.get(user);
			writeUser(p, names.getOrDefault(user, user), flagsOf(user));
			p.out.writeUTF(d.name);
			p.out.writeUTF(d.email);
			p.out.writeUTF(d.info);
			p.out.writeBoolean(d.hidden);
			p.out.writeBoolean(d.alternate);
			p.out.writeBoolean(d.flagged);
			p.out.writeLong(d.registered);
			p.out.writeLong(d.lastOn);
			p.out.writeUTF(d.language);
			p.out.writeShort(0); // no rank graph
		}
		c.send(p);
	}

	/** A talk between two users; each takes part once it opens it. */
	class Talk implements Target {
		final int id;
		final Client[] ends;
		final boolean[] open = new boolean[2];
		final List<Object[]> lines = new ArrayList<>();

		final String toName;

		Talk(int id, Client from, Client to, String toName) {
			this.id = id;
			ends = new Client[] {from, to};
			this.toName = toName;
		}

		public Collection<Client> members() {
			List<Client> open = new ArrayList<>();
			for (int i = 0; i < 2; i++)
				if (this.open[i])
					open.add(ends[i]);
			return open;
		}

		void announce(Client c, Client other, boolean started) throws IOException {
			Packet p = new Packet(TALK_STARTED);
			p.out.writeInt(id);
			synchronized (GameServer.this) {
				writeUser(p, other == null ? names.getOrDefault(toName, toName)
					: other.name, other == null ? flagsOf(toName) : other.flags);
			}
			p.out.writeBoolean(started);
			c.send(p);
		}

		public void handle(Client c, short type, DataInputStream in) throws IOException {
			int side = ends[0] == c ? 0 : ends[1] == c ? 1 : -1;
			if (side < 0)
				return;
			switch (type) {
			case OPEN: {
				Packet p = new Packet(JOINED);
				p.out.writeInt(id);
				for (Client end : ends)
					if (end != null)
						writeUser(p, end.name, end.flags);
				c.send(p);
				List<Object[]> before;
				synchronized (this) {
					open[side] = true;
					before = new ArrayList<>(lines);
				}
				for (Object[] line : before)
					c.send(chatLine((Client) line[0], (String) line[1], (Boolean) line[2]));
				break;
			}
			case CHAT: {
				String text = in.readUTF();
				boolean command = in.readBoolean();
				synchronized (this) {
					lines.add(new Object[] {c, text, command});
				}
				for (int i = 0; i < 2; i++)
					if (open[i] && ends[i] != null)
						ends[i].send(chatLine(c, text, command));
				break;
			}
			case LEAVE:
				synchronized (GameServer.this) {
					if (objects.remove(id) == null)
						return;
				}
				if (ends[1 - side] != null)
					closeFor(ends[1 - side]);
				break;
			}
		}

		Packet chatLine(Client from, String text, boolean command) throws IOException {
			Packet p = new Packet(CHAT_LINE);
			p.out.writeInt(id);
			writeUser(p, from.name, from.flags);
			p.out.writeUTF(text);
			p.out.writeBoolean(command);
			return p;
		}

		void closeFor(Client c) throws IOException {
			synchronized (GameServer.this) {
				if (ends[1] == null)
					objects.remove(id);
			}
			Packet p = new Packet(CLOSED);
			p.out.writeInt(id);
			c.send(p);
		}
	}

	/** One client's view of a user's archive. */
	class Archive implements Target {
		final int id;
		final String user;
		final Client client;

		Archive(int id, String user, Client client) {
			this.id = id;
			this.user = user;
			this.client = client;
		}

		public Collection<Client> members() {
			return List.of(client);
		}

		public void handle(Client c, short type, DataInputStream in) {
			if (c == client && (type == ARCHIVE_LEAVE || type == LEAVE))
				synchronized (GameServer.this) {
					objects.remove(id);
				}
		}
	}

	/**
	 * Keeps a finished game in the archive, as the file games/<year>/<month>/<day>/<first
	 * player>-<second player>.sgf, and tells the open archives of both players.
	 */
	void archiveGame(String first, String second, String sgf) throws IOException {
		Calendar now = new GregorianCalendar(TimeZone.getTimeZone("UTC"), Locale.US);
		Path folder = ARCHIVE_DIR.resolve(now.get(Calendar.YEAR) + File.separator
			+ (now.get(Calendar.MONTH) + 1) + File.separator + now.get(Calendar.DAY_OF_MONTH));
		Files.createDirectories(folder);
		Path file = folder.resolve(first + "-" + second + ".sgf");
		for (int n = 2; Files.exists(file); n++)
			file = folder.resolve(first + "-" + second + "-" + n + ".sgf");
		Files.write(file, sgf.getBytes("UTF-8"));
		List<Archive> open = new ArrayList<>();
		synchronized (this) {
			for (Target o : objects.values())
				if (o instanceof Archive && (((Archive) o).user.equals(first.toLowerCase(Locale.ENGLISH))
						|| ((Archive) o).user.equals(second.toLowerCase(Locale.ENGLISH))))
					open.add((Archive) o);
		}
		for (Archive a : open) {
			Packet p = new Packet(ARCHIVE_ADDED);
			p.out.writeInt(a.id);
			writeRecord(p, file);
			a.client.send(p);
		}
	}

	/** The archived games of a user (all games for null), oldest first. */
	static List<Path> gamesOf(String user) throws IOException {
		List<Path> games = new ArrayList<>();
		if (Files.isDirectory(ARCHIVE_DIR))
			try (java.util.stream.Stream<Path> all = Files.walk(ARCHIVE_DIR)) {
				all.filter(f -> f.getFileName().toString().endsWith(".sgf")).forEach(f -> {
					String[] players = f.getFileName().toString().toLowerCase(Locale.ENGLISH)
						.replace(".sgf", "").split("-");
					if (players.length >= 2 && (user == null || players[0].equals(user) || players[1].equals(user)))
						games.add(f);
				});
			}
		games.sort(Comparator.comparing(Path::toString));
		return games;
	}

	/**
	 * One archive entry as SgfNode.read reads it: byte type, long time (noon UTC of the file's
	 * day plus its order in the day, so it names the same folder), short result (in half points,
	 * more than 0 when the second player won; 16387 for none), short variation, byte flags, the
	 * players, byte board size, byte handicap, short komi in halves; these from the file.
	 */
	void writeRecord(Packet p, Path game) throws IOException {
		String[] parts = game.getFileName().toString().replace(".sgf", "").split("-");
		String sgf = new String(Files.readAllBytes(game), "UTF-8");
		String re = sgfValue(sgf, "RE", "");
		int result = 16387;
		if (re.equals("0"))
			result = 0;
		else if (re.matches("[BW]\\+[0-9.]+"))
			result = (int) Math.round(Double.parseDouble(re.substring(2)) * 2) * (re.charAt(0) == 'B' ? 1 : -1);
		p.out.writeByte(GAME_RECORD);
		p.out.writeLong(archiveTime(game));
		p.out.writeShort(result);
		p.out.writeShort(parts.length > 2 ? Integer.parseInt(parts[2]) - 1 : 0);
		p.out.writeByte(0);
		synchronized (this) {
			writeUser(p, parts[0], flagsOf(parts[0]));
			writeUser(p, parts[1], flagsOf(parts[1]));
		}
		p.out.writeByte(Integer.parseInt(sgfValue(sgf, "SZ", "19")));
		p.out.writeByte(Integer.parseInt(sgfValue(sgf, "HA", "0")));
		p.out.writeShort((int) Math.round(Double.parseDouble(sgfValue(sgf, "KM", "0")) * 2));
	}

	/**
	 * A game still played as an archive entry (see writeRecord): its id as time, no result, flag
	 * 2 (it can be joined).
	 */
	void writeRunning(Packet p, Game g) throws IOException {
		p.out.writeByte(GAME_RECORD);
		p.out.writeLong(g.id);
		p.out.writeShort(16387);
		p.out.writeShort(0);
		p.out.writeByte(2);
		writeUser(p, g.player(1), flagsOf(g.player(1)));
		writeUser(p, g.player(0), flagsOf(g.player(0)));
		p.out.writeByte(g.size);
		p.out.writeByte(g.handicap);
		p.out.writeShort(g.komi2);
	}

	/** The time of an archive entry (see writeRecord), by which the client names it. */
	static long archiveTime(Path game) throws IOException {
		Path rel = ARCHIVE_DIR.relativize(game);
		Calendar day = new GregorianCalendar(TimeZone.getTimeZone("UTC"), Locale.US);
		day.clear();
		day.set(Integer.parseInt(rel.getName(0).toString()),
			Integer.parseInt(rel.getName(1).toString()) - 1,
			Integer.parseInt(rel.getName(2).toString()), 12, 0);
		return day.getTimeInMillis() + (Files.getLastModifiedTime(game).toMillis() % 43200000L);
	}

	/**
	 * Opens an edit game of the user in a room, with the moves of the SGF text if one is given
	 * (else the user sends the record's tree), and shows it to the room and the game lists.
	 */
	void openEditGame(Client owner, int room, Node node, String sgf) throws IOException {
		EditGame g = new EditGame(nextObjectId++, room, node, owner);
		if (sgf != null)
			g.replay(sgf);
		objects.put(g.id, g);
		g.sendEntry();
		owner.send(g.entry(GAME, room));
		g.join(owner);
	}

	/**
	 * A game of an owner alone: no one plays; the owner sends records of the tree (NODES), which
	 * go to everyone else in the game.
	 */
	class EditGame extends Game {
		final Client owner;
		final Set<String> access = new LinkedHashSet<>();

		EditGame(int id, int room, Node node, Client owner) throws IOException {
			super(id, room, node);
			this.owner = owner;
		}

		int colourOf(Client c) {
			return -1;
		}

		boolean watches(Client c) {
			return c != owner;
		}

		/** Plays the moves of an SGF text (;B[xy] or ;W[xy], [] a pass) into the record. */
		void replay(String sgf) throws IOException {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile(";\\s*([BW])\\[([a-z]{2})?\\]")
				.matcher(sgf);
			while (m.find()) {
				toMove = m.group(1).equals("B") ? 0 : 1;
				String xy = m.group(2);
				if (xy == null || xy.equals("tt") && size <= 19)
					play(-1, -1);
				else
					play(xy.charAt(0) - 'a', xy.charAt(1) - 'a');
			}
		}

		/** In the entry, the owner in the owner's seat in place of the players. */
		void writeEntrySeats(Packet p) throws IOException {
			p.out.writeByte(OWNER_GAME_SEAT);
			writeUser(p, owner);
		}

		/** Flags, the owner's state, no clocks and no count. */
		void writeState(Packet p) throws IOException {
			p.out.writeShort(objectFlags(id));
			p.out.writeByte(EDITS);
			writeUser(p, owner);
			p.out.writeByte(-1);
			p.out.writeByte(0);
		}

		/** The owner in place of the players. */
		void writeSeats(Packet p) throws IOException {
			writeUser(p, owner);
		}

		public void handle(Client c, short type, DataInputStream in) throws IOException {
			if (type != NODES && type != GAME_ACCESS && type != SEATS) {
				super.handle(c, type, in);
				return;
			}
			synchronized (GameServer.this) {
				if (c != owner)
					return;
				if (type == GAME_ACCESS) {
					boolean add = in.readBoolean();
					String user = in.readUTF();
					Packet p = to(add && !names.containsKey(user) ? NAME_REFUSED : ACCESS_LIST, id);
					if (add && !names.containsKey(user))
						p.out.writeUTF(user);
					else {
						if (add)
							access.add(user);
						else
							access.remove(user);
						for (String a : access)
							writeUser(p, names.getOrDefault(a, a), flagsOf(a));
					}
					c.send(p);
					return;
				}
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				if (type == NODES) {
					// the owner's tree holds them already: the others get them, the owner the state
					in.transferTo(bytes);
					bytes.writeTo(record);
					Packet p = to(RECORDS, id);
					bytes.writeTo(p.out);
					List<Client> others = new ArrayList<>(members);
					others.remove(owner);
					sendAll(others, p);
					p = to(STATE, id);
					writeState(p);
					owner.send(p);
				} else {
					int at = current;
					current = 0;
					while (in.available() > 0) {
						String name = in.readUTF();
						int seat = in.readByte();
						for (int colour = 0; colour < 2; colour++) // black's seat is 4, white's 2
							if (!name.isEmpty() && seat != (colour == 0 ? WHITE_SEAT : BLACK_SEAT))
								writeProperty(new DataOutputStream(bytes), ADD, PLAYER, colour, 0, -2, 0,
									names.getOrDefault(name, name));
					}
					current = at;
					sendRecords(bytes);
				}
			}
		}
	}

	/** The value of a root property of an SGF text. */
	static String sgfValue(String sgf, String property, String otherwise) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\]\\s]" + property
			+ "\\[([^\\]]*)\\]").matcher(sgf);
		return m.find() ? m.group(1).trim() : otherwise;
	}

	// Numbers as in ActionStore. Client to server: 80 start automatch (int preferences), 81 store
	// the preferences (int), 82 stop automatch, 83 register the guest's name (UTF email, UTF real
	// name, UTF info, boolean, boolean), 84 the lectures of a time range (long start, long end), 85
	// open a lecture (long time), 86 rename a user (UTF "old: new"), 87 a shutdown message (UTF),
	// 88 shut down (int seconds), 89 an admin command (byte command, UTF name, int), 90 the
	// statistics, 91 a user's history (UTF name); after a lecture's id, 46 play from a time at a
	// rate (long ms, float rate).
	static final short AUTOMATCH_START = 80, AUTOMATCH_PREFS = 81, AUTOMATCH_STOP = 82,
		REGISTER = 83, LECTURE_RANGE = 84, LECTURE_OPEN = 85, RENAME = 86, SHUTDOWN_MESSAGE = 87,
		SHUTDOWN = 88, ADMIN_COMMAND = 89, GET_STATS = 90, GET_HISTORY = 91, PLAYBACK = 46;
	// After an object's id (GameNode.setFlagBits): a moderator sets flag bits of a game (short
	// mask, short bits): 8 muted, 16 locked, 2048 hidden.
	static final short SET_FLAGS = 42;
	// Server to client: 80 the automatch state (int preferences, boolean searching, int countdown
	// in ms or 0), 83 the answer to a registration (boolean), 84 the lectures (access ranges as
	// byte count, (long start, long end)*, then (boolean restricted, header)*), 85 a lecture opened
	// (int id, long duration, header), 86 a notice (byte 12 information, 13 warning, 14 error; UTF),
	// 87 an ad (byte channel, int id, image bytes), 90 the statistics (UTF), 91 a history (UTF
	// name, UTF text); after a lecture's id, -53 records (ExtendedSgfProperty).
	static final short AUTOMATCH = 80, REGISTERED = 83, LECTURES = 84, LECTURE = 85, NOTICE = 86,
		AD = 87, STATS = 90, HISTORY = 91, LECTURE_RECORDS = -53;
	// Identifier flags: a member with access to restricted lectures; the kind of an administrator.
	static final int MEMBER = 0x800, ADMIN = 4;
	// Automatch: the countdown before the game; the preferences before any are stored (a rule,
	// the medium clock, the second group); the kind of the game it makes (AppConfig.DEFAULT_TYPE).
	static final int COUNTDOWN = 3000, DEFAULT_PREFS = 0x1120, AUTOMATCH_KIND = 8;

	/** The lower-case name its start command makes an administrator; null for none. */
	String administrator;
	/**
	 * Members with access: lower-case name, the first and last lecture time they may see. Nothing
	 * in this program fills it: it gives no membership.
	 */
	final Map<String, long[]> accessRanges = new HashMap<>();
	final Map<String, Integer> automatchPrefs = new HashMap<>();
	/** The client waiting for an automatch opponent. */
	Client searching;
	/** The login times of each lower-case name. */
	final Map<String, List<Date>> logins = new HashMap<>();
	final Lecture lecture = recordLecture();
	/** The flags moderators set on games, by id. */
	final Map<Integer, Integer> objectFlags = new HashMap<>();

	/** A game's flags; 0x100 (a name follows) is not one moderators set. */
	synchronized int objectFlags(int id) {
		return objectFlags.getOrDefault(id, 0) & ~0x100;
	}

	int extrasFlags(String key) {
		return (key.equals(administrator) ? ADMIN : 0) | (accessRanges.containsKey(key) ? MEMBER : 0);
	}

	/** At login: the automatch state, the lectures, the ads. */
	void extrasLoggedIn(Client c) throws IOException {
		synchronized (this) {
			logins.computeIfAbsent(c.key(), k -> new ArrayList<>()).add(new Date());
		}
		sendAutomatch(c, false, 0);
		sendLectures(c, Long.MIN_VALUE, Long.MAX_VALUE);
		sendAd(c, 0, 468, 60);
		sendAd(c, 1, 120, 240);
	}

	/** An ad for the client window: a blank image of the size of the channel's panel. */
	void sendAd(Client c, int channel, int width, int height) throws IOException {
		Packet p = new Packet(AD);
		p.out.writeByte(channel);
		p.out.writeInt(channel + 1);
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height,
			java.awt.image.BufferedImage.TYPE_INT_ARGB), "png", p.out);
		c.send(p);
	}

	void notice(Client c, int kind, String text) throws IOException {
		Packet p = new Packet(NOTICE);
		p.out.writeByte(kind);
		p.out.writeUTF(text);
		c.send(p);
	}

	boolean handleExtras(Client c, short type, DataInputStream in) throws IOException {
		if (c.name == null)
			return true;
		boolean admin = (c.flags & 7) >= ADMIN;
		switch (type) {
		case AUTOMATCH_START:
			automatch(c, in.readInt());
			break;
		case AUTOMATCH_PREFS:
			synchronized (this) {
				automatchPrefs.put(c.key(), in.readInt());
			}
			sendAutomatch(c, searching == c, 0);
			break;
		case AUTOMATCH_STOP:
			synchronized (this) {
				if (searching == c)
					searching = null;
			}
			sendAutomatch(c, false, 0);
			break;
		case REGISTER:
			register(c, in.readUTF());
			break;
		case LECTURE_RANGE:
			sendLectures(c, in.readLong(), in.readLong());
			break;
		case LECTURE_OPEN:
			openLecture(c, in.readLong());
			break;
		case PLAYBACK:
			return toObject(c, type, in);
		case RENAME:
			if (admin)
				rename(c, in.readUTF());
			break;
		case SHUTDOWN_MESSAGE: {
			String text = in.readUTF();
			if (admin)
				for (Client to : onlineClients())
					notice(to, 13, text);
			break;
		}
		case SHUTDOWN:
			if (admin) {
				int seconds = in.readInt();
				new Thread(() -> {
					try {
						Thread.sleep(seconds * 1000L);
					} catch (InterruptedException e) {
						// shut down at once
					}
					System.exit(0);
				}).start();
			}
			break;
		case ADMIN_COMMAND: {
			int command = in.readByte();
			String user = in.readUTF();
			if (admin)
				notice(c, 12, "Command " + command + " on \"" + user + "\": "
					+ (names.containsKey(user) ? "done." : "no such user."));
			break;
		}
		case GET_STATS: {
				Packet p = new Packet(STATS);
				synchronized (this) {
					p.out.writeUTF("Users: " + clients.size() + "\nRegistered names: "
						+ passwords.size() + "\nRooms: " + rooms.size() + "\nObjects: " + objects.size());
				}
				c.send(p);
			}
			break;
		case SET_FLAGS: {
			int id = in.readInt();
			int mask = in.readShort(), bits = in.readShort();
			if ((c.flags & 7) < 3 && !mayTalk(c, id, mask)) // or a speaker's voice flag
				break;
			synchronized (this) {
				objectFlags.put(id, objectFlags.getOrDefault(id, 0) & ~mask | bits & mask);
				if (objects.get(id) instanceof Game) {
					Game g = (Game) objects.get(id);
					g.sendState();
					Target room = objects.get(g.room);
					if (room != null)
						sendAll(room.members(), g.entry(ENTRY, g.room));
				}
			}
			break;
		}
		case GET_HISTORY: {
			String user = in.readUTF();
			if ((c.flags & 7) >= 3) {
				Packet p = new Packet(HISTORY);
				p.out.writeUTF(user);
				StringBuilder text = new StringBuilder();
				synchronized (this) {
					for (Date d : logins.getOrDefault(user, List.of()))
						text.append("Logged in ").append(d).append('\n');
				}
				p.out.writeUTF(text.toString());
				c.send(p);
			}
			break;
		}
		}
		return true;
	}

	synchronized List<Client> onlineClients() {
		return new ArrayList<>(clients);
	}

	void sendAutomatch(Client c, boolean searching, int countdown) throws IOException {
		Packet p = new Packet(AUTOMATCH);
		synchronized (this) {
			p.out.writeInt(automatchPrefs.getOrDefault(c.key(), DEFAULT_PREFS));
		}
		p.out.writeBoolean(searching);
		p.out.writeInt(countdown);
		c.send(p);
	}

	/** Waits for a second client, then both get the countdown and after it a game. */
	void automatch(Client c, int prefs) throws IOException {
		Client other;
		synchronized (this) {
			automatchPrefs.put(c.key(), prefs);
			other = searching != null && searching != c && clients.contains(searching) ? searching : null;
			searching = other == null ? c : null;
		}
		if (other == null) {
			sendAutomatch(c, true, 0);
			return;
		}
		sendAutomatch(other, false, COUNTDOWN);
		sendAutomatch(c, false, COUNTDOWN);
		new Thread(() -> {
			try {
				Thread.sleep(COUNTDOWN);
				startAutomatchGame(other, c, automatchPrefs.get(other.key()));
			} catch (Exception e) {
				// a player went away
			}
		}).start();
	}

	/** The game: the first searcher white, no handicap, the clock of its preferences. */
	void startAutomatchGame(Client white, Client black, int prefs) throws IOException {
		Node n = new Node();
		n.kind = AUTOMATCH_KIND;
		n.names.add(white.name);
		n.seats.add(WHITE_SEAT);
		n.extras.add(new byte[0]);
		n.names.add(black.name);
		n.seats.add(BLACK_SEAT);
		n.extras.add(new byte[0]);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream r = new DataOutputStream(bytes);
		r.writeByte(0);
		r.writeByte(19);
		r.writeByte(0);
		r.writeShort(13);
		boolean medium = (prefs & 0x1000) != 0, slow = (prefs & 0x400) != 0;
		r.writeByte(2);
		r.writeInt(medium ? 600 : slow ? 1500 : 60);
		r.writeInt(medium ? 20 : slow ? 30 : 10);
		r.writeByte(medium || slow ? 5 : 3);
		r.writeShort(0);
		n.rules = bytes.toByteArray();
		synchronized (this) {
			Game game = new Game(nextObjectId++, rooms.get(0).id, n);
			objects.put(game.id, game);
			game.sendEntry();
			for (Client c : List.of(white, black)) {
				c.send(game.entry(GAME, -1));
				game.join(c);
			}
		}
	}

	/**
	 * Registers a guest's name with a new password, which it "mails" by printing it; refuses a
	 * name that is registered.
	 */
	void register(Client c, String email) throws IOException {
		String password = null;
		synchronized (this) {
			if ((c.flags & GUEST) != 0 && !passwords.containsKey(c.key())) {
				password = Long.toString(new Random().nextLong() & 0xffffffffL, 36);
				passwords.put(c.key(), password);
			}
		}
		if (password != null)
			System.out.println("Mail to " + email + ": the password of " + c.name + " is " + password);
		Packet p = new Packet(REGISTERED);
		p.out.writeBoolean(password != null);
		c.send(p);
	}

	/** A moderator's "old: new": the name old, registered or not, becomes new; old's users leave. */
	void rename(Client c, String text) throws IOException {
		int colon = text.indexOf(':');
		String from = text.substring(0, Math.max(colon, 0)).trim().toLowerCase(Locale.ENGLISH);
		String to = text.substring(colon + 1).trim();
		String key = to.toLowerCase(Locale.ENGLISH);
		List<Client> gone = new ArrayList<>();
		synchronized (this) {
			if (colon < 0 || !isValidName(to) || !names.containsKey(from)
					|| (names.containsKey(key) && !key.equals(from))) {
				gone = null;
			} else {
				String password = passwords.remove(from);
				if (password != null)
					passwords.put(key, password);
				names.remove(from);
				names.put(key, to);
				for (Client other : clients)
					if (other.key().equals(from))
						gone.add(other);
			}
		}
		if (gone == null) {
			notice(c, 14, "Cannot rename: \"" + text + "\".");
			return;
		}
		for (Client other : gone) {
			notice(other, 13, "Your name is now \"" + to + "\".");
			other.socket.close();
		}
		notice(c, 12, "Renamed to \"" + to + "\".");
	}

	/** The lecture: its header, and its records, each with the time it comes at. */
	class Lecture {
		final long time = System.currentTimeMillis() - 3600000L;
		final boolean restricted = true;
		final List<Long> at = new ArrayList<>();
		final List<byte[]> records = new ArrayList<>();
		long duration;

		/** As SgfNode.read reads it: kind 1, a demonstration by its owner alone. */
		void header(Packet p) throws IOException {
			p.out.writeByte(1);
			p.out.writeLong(time);
			p.out.writeShort(19);
			p.out.writeShort(0);
			p.out.writeByte(0);
			writeUser(p, "Lecturer", 0);
			p.out.writeByte(0);
			p.out.writeByte(0);
			p.out.writeShort(13);
		}

		/** Records one property at a time: a control (type 10-18) or a record of the game tree. */
		void record(long when, ByteArrayOutputStream bytes) {
			at.add(when);
			records.add(bytes.toByteArray());
			duration = Math.max(duration, when);
		}

		/** The root's game info, as the games write it, for the lecture window's board. */
		void info(long when) throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.write(ADD);
			out.writeInt(0);
			out.write(INFO);
			out.write(new byte[] {0, 19, 0}); // rules, size, handicap
			out.writeFloat(6.5f);
			out.writeByte(0); // no clock
			for (int i = 0; i < 4; i++)
				out.writeInt(0);
			record(when, bytes);
		}

		void control(long when, int type, Integer value) throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.write(type);
			if (value != null)
				out.writeInt(value);
			record(when, bytes);
		}

		/** A move on a new node after the node parent, as the games write theirs. */
		void move(long when, int parent, int node, int colour, int x, int y) throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.write(ADD_NODE);
			out.writeInt(parent);
			out.writeInt(node);
			out.writeShort(0);
			out.write(ADD);
			out.writeInt(node);
			out.write(STONE);
			out.write(colour);
			out.writeInt(0);
			out.writeDouble(0);
			out.writeBoolean(true);
			out.write(x);
			out.write(y);
			out.writeBoolean(false);
			out.write(CURRENT);
			out.writeInt(node);
			record(when, bytes);
		}
	}

	/** The stand-in's own lecture: the board shown, five moves with the time after each, the end. */
	Lecture recordLecture() {
		Lecture l = new Lecture();
		try {
			l.info(0);
			l.control(0, 11, null);
			int[][] moves = {{3, 3}, {15, 15}, {15, 3}, {3, 15}, {9, 9}};
			for (int i = 0; i < moves.length; i++) {
				long when = 500L * (i + 1);
				l.move(when, i, i + 1, i % 2, moves[i][0], moves[i][1]);
				l.control(when, 14, (int) when);
			}
			l.control(l.duration + 500, 12, null);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return l;
	}

	/** The lectures of a time range, with the client's access ranges. */
	void sendLectures(Client c, long start, long end) throws IOException {
		Packet p = new Packet(LECTURES);
		long[] range;
		synchronized (this) {
			range = accessRanges.get(c.key());
		}
		p.out.writeByte(range == null ? 0 : 1);
		if (range != null) {
			p.out.writeLong(range[0]);
			p.out.writeLong(range[1]);
		}
		if (lecture.time >= start && lecture.time < end) {
			p.out.writeBoolean(lecture.restricted);
			lecture.header(p);
		}
		c.send(p);
	}

	/** Plays the lecture to a client that may see it; tells any other why not. */
	void openLecture(Client c, long time) throws IOException {
		long[] range;
		synchronized (this) {
			range = accessRanges.get(c.key());
		}
		if (time != lecture.time) {
			notice(c, 14, "No such lecture.");
			return;
		}
		if (lecture.restricted && (c.flags & 7) < ADMIN
				&& (range == null || time < range[0] || time > range[1])) {
			notice(c, 13, "This lecture is for members only.");
			return;
		}
		Playback playback;
		synchronized (this) {
			playback = new Playback(nextObjectId++, c);
			objects.put(playback.id, playback);
		}
		Packet p = new Packet(LECTURE);
		p.out.writeInt(playback.id);
		p.out.writeLong(lecture.duration);
		lecture.header(p);
		c.send(p);
		c.send(to(JOINED, playback.id));
		playback.play(0, 0);
	}

	/** The lecture as one client watches it: from a time, at a rate; it starts paused. */
	class Playback implements Target {
		final int id;
		final Client viewer;
		int generation;
		long from, since;
		float rate;

		Playback(int id, Client viewer) {
			this.id = id;
			this.viewer = viewer;
		}

		public Collection<Client> members() {
			return List.of(viewer);
		}

		public void handle(Client c, short type, DataInputStream in) throws IOException {
			if (c != viewer)
				return;
			if (type == PLAYBACK)
				play(in.readLong(), in.readFloat());
			else if (type == LEAVE) {
				synchronized (GameServer.this) {
					objects.remove(id);
				}
				synchronized (this) {
					generation++;
				}
			}
		}

		/**
		 * Clears, sends every record up to the time (-1: where it is now) at once, then the rest
		 * in time at the rate.
		 */
		void play(long time, float newRate) throws IOException {
			int own;
			synchronized (this) {
				own = ++generation;
				long now = System.currentTimeMillis();
				from = time >= 0 ? time
					: Math.min(lecture.duration, from + (long) ((now - since) * rate));
				since = now;
				rate = newRate;
			}
			long start = from;
			Packet p = to(LECTURE_RECORDS, id);
			p.out.write(10);
			int next = 0;
			for (; next < lecture.at.size() && lecture.at.get(next) <= start; next++)
				p.out.write(lecture.records.get(next));
			p.out.write(14);
			p.out.writeInt((int) start);
			viewer.send(p);
			if (newRate <= 0)
				return;
			lectureVoice(this, own, start, newRate);
			int first = next;
			new Thread(() -> {
				try {
					long last = start;
					for (int i = first; i < lecture.at.size(); i++) {
						Thread.sleep((long) ((lecture.at.get(i) - last) / newRate));
						last = lecture.at.get(i);
						synchronized (this) {
							if (own != generation)
								return;
						}
						Packet records = to(LECTURE_RECORDS, id);
						records.out.write(lecture.records.get(i));
						viewer.send(records);
					}
				} catch (Exception e) {
					// the viewer went away
				}
			}).start();
		}
	}

	// Client to server, after a game's id: 43 voice (short frames per packet, the encoded bytes;
	// RemoteGameObject.sendRaw). Server to client, after the game's id: -44 the same, to the others
	// in the game (GameObject.VOICE, event 24). The voice flag of a game (64, GameNode.setVoiceOn)
	// is set by its speaker: a user of kind 2 in the speaking seat, white in kinds 4 to 9 (AppConfig).
	static final short VOICE = 43, VOICE_DATA = -44;
	static final int VOICE_ON = 64, TEACHER = 2;

	/** The lower-case name its start command makes a teacher (user kind 2); null for none. */
	String teacher;

	int voiceFlags(String key) {
		return key.equals(teacher) ? TEACHER : 0;
	}

	/** Whether the client sets only the voice flag of a game where it is the speaker. */
	synchronized boolean mayTalk(Client c, int id, int mask) {
		Target t = objects.get(id);
		return mask == VOICE_ON && (c.flags & 7) == TEACHER && t instanceof Game
			&& ((Game) t).kind >= 4 && ((Game) t).kind <= 9 && ((Game) t).colourOf(c) == 1;
	}

	/** Relays a packet of voice from a member of a game to the others in it. */
	boolean relayVoice(Client c, DataInputStream in) throws IOException {
		List<Client> others;
		Packet p;
		synchronized (this) {
			Target t = objects.get(in.readInt());
			if (!(t instanceof Game) || !t.members().contains(c))
				return true;
			p = to(VOICE_DATA, ((Game) t).id);
			others = new ArrayList<>(t.members());
		}
		in.transferTo(p.out);
		others.remove(c);
		sendAll(others, p);
		return true;
	}

	/**
	 * The voice of the stand-in's lecture while it plays, from a time at a rate: a packet of 15
	 * frames every 300 ms of the lecture. Its voice is silence: 15 frames of the codec's silent
	 * mode (5 zero bits each) fill 10 zero bytes.
	 */
	void lectureVoice(Playback p, int own, long from, float rate) {
		new Thread(() -> {
			try {
				for (long t = from; t < lecture.duration; t += 300) {
					synchronized (p) {
						if (own != p.generation)
							return;
					}
					Packet voice = to(VOICE_DATA, p.id);
					voice.out.writeShort(15);
					voice.out.write(new byte[10]);
					p.viewer.send(voice);
					Thread.sleep((long) (300 / rate));
				}
			} catch (Exception e) {
				// the viewer went away
			}
		}).start();
	}

	/** The flags of a logged-in user, else 0. */
	synchronized int flagsOf(String user) {
		for (Client c : clients)
			if (c.key().equals(user.toLowerCase(Locale.ENGLISH)))
				return c.flags;
		return 0;
	}

	static void writeUser(Packet p, String name, int flags) throws IOException {
		p.out.writeUTF(name);
		p.out.writeInt(flags);
	}
}
