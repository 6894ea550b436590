// A stand-in for the game server, NOT the real one: a small local program that speaks the
// client's framing so the client can be run and tested on this machine. It keeps in memory only
// what clients send it during one run.
//
// Start (from the project folder): java stubs/GameServer.java [port]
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
			default:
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
					flags = password.isEmpty() ? GUEST : 0;
					clients.add(this);
				}
			}
			if (refusal != null) {
				Packet p = new Packet(LOGIN_FAILED);
				p.out.writeUTF(refusal);
				send(p);
				return false;
			}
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
