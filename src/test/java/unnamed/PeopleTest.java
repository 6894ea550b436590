package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Talks, messages for absent users, user details and pictures on the stand-in server of stubs/. */
class PeopleTest {
	private Process server;
	private int port;

	@BeforeAll
	static void setUp() {
		Messages.setBundle(new BaseBundle("org.garbefen.cgoban.res.Res", Locale.US, false) {});
	}

	private void startServer() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		server = new ProcessBuilder(java, "stubs/GameServer.java", "0").redirectErrorStream(true).start();
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		port = Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1));
	}

	@AfterEach
	void stopServer() {
		server.destroy();
	}

	/** A logged-in session; its events and those of the listener it lends are kept in a queue. */
	private class Session extends ActionStore implements GameEventListener {
		final LinkedBlockingQueue<Event> events = new LinkedBlockingQueue<Event>();

		Session(String user) throws InterruptedException {
			super(user, "pw", (short) 0, 0L, new SwingTaskQueue(), new SocketConnection("localhost", port));
			addListener(this);
			start();
			await(86);
		}

		public void onEvent(Event e) {
			events.add(e);
		}

		Event await(int type) throws InterruptedException {
			while (true) {
				Event e = events.poll(20, TimeUnit.SECONDS);
				assertNotNull(e, "no event " + type);
				if (e.type == type)
					return e;
				assertNotEquals(87, e.type, "ended: " + e.data);
			}
		}

		/** Waits until the server has handled everything sent before. */
		void sync() throws Exception {
			LinkedBlockingQueue<Object> synced = new LinkedBlockingQueue<Object>();
			javax.swing.SwingUtilities.invokeAndWait(() -> addTask(() -> synced.add("")));
			assertNotNull(synced.poll(20, TimeUnit.SECONDS));
		}

		protected KeyedObjectSet readRecord(DataInputStream in, Connection c) { return null; }
		public GameNode readPage(DataInputStream in, int id, IndexedConstant kind) { return null; }
		protected GameRecord readHeader(DataInputStream in) throws java.io.IOException { return SgfNode.read(in); }
		protected AbstractMessage newBlock(int index, long position, GameRecord record) { return null; }
	}

	@Test
	void talkCarriesLinesBothWaysUntilOneLeaves() throws Exception {
		startServer();
		Session alice = new Session("Alice");
		Session bob = new Session("Bob");
		alice.startConversation("bob", alice);
		Player toBob = (Player) alice.await(94).data;
		assertTrue(toBob.flagged);
		toBob.attach(alice);
		toBob.setMessage("hello");

		Player toAlice = (Player) bob.await(94).data;
		assertFalse(toAlice.flagged);
		assertEquals("Alice", toAlice.peer.name);
		toAlice.attach(bob);
		Marker2 line = (Marker2) bob.await(17).data;
		assertEquals("Alice", line.identifier.name);
		assertEquals("hello", line.value);

		toAlice.send("hi");
		Marker2 answer;
		do
			answer = (Marker2) alice.await(17).data;
		while (answer.identifier.name.equals("Alice"));
		assertEquals("hi", answer.value);

		toAlice.close();
		alice.await(16);
		assertTrue(toBob.isClosed());
		assertNull(alice.findPlayer("bob"));
	}

	@Test
	void messageWaitsForAbsentUserUntilDeleted() throws Exception {
		startServer();
		Session carol = new Session("carol");
		carol.requestStop();
		carol.await(87);
		Session dave = new Session("dave");
		dave.sendMessage("nobody", "lost", dave);
		assertEquals(102, dave.await(102).type);
		dave.sendMessage("Carol", "see you", dave);
		dave.await(101);

		carol = new Session("carol");
		ArrayList messages = (ArrayList) carol.await(100).data;
		MoveRecord m = (MoveRecord) messages.get(0);
		assertEquals("dave", m.value.name);
		assertEquals("see you", m.label);
		carol.stop();
		carol.requestStop();
		carol.await(87);

		carol = new Session("carol");
		carol.sync();
		for (Event e : carol.events)
			assertNotEquals(100, e.type);
	}

	@Test
	void ownDetailsSavedAreSeenByOthers() throws Exception {
		startServer();
		Session erin = new Session("erin");
		erin.performCommand("erin");
		PanelRequest own = (PanelRequest) erin.await(88).data;
		assertTrue(own.isHost());
		own.save("Erin E", false, "erin@localhost", true, false, "hello", false, 0);
		erin.sync();

		Session fred = new Session("fred");
		fred.performCommand("Erin");
		PanelRequest other = (PanelRequest) fred.await(88).data;
		assertFalse(other.isHost());
		assertEquals("Erin E", other.getName());
		assertEquals("hello", other.getNotes());
		assertTrue(other.isPrivate());
	}

	@Test
	void pictureStoredIsLoadedForOthers() throws Exception {
		startServer();
		Session gina = new Session("gina");
		gina.setImageData(new byte[] {1, 2, 3, 9}, 3);
		gina.sync();
		Session hal = new Session("hal");
		hal.performCommand("gina");
		assertTrue(((PanelRequest) hal.await(88).data).identifier.isPlaced());
		hal.registerLoader("gina", hal);
		assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) hal.await(ActionStore.PICTURE).data);
	}
}
