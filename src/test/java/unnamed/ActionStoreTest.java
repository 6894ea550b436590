package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The session against the stand-in server of stubs/. */
class ActionStoreTest {
	private Process server;

	@BeforeAll
	static void setUp() {
		Messages.setBundle(new BaseBundle("org.garbefen.cgoban.res.Res", Locale.US, false) {});
	}

	/** Starts the stand-in on a free port and returns the port. */
	private int startServer() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		server = new ProcessBuilder(java, "stubs/GameServer.java", "0").redirectErrorStream(true).start();
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		return Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1));
	}

	@AfterEach
	void stopServer() {
		server.destroy();
	}

	/** A session whose events are kept in a queue. */
	private static class Session extends ActionStore {
		final LinkedBlockingQueue<Event> events = new LinkedBlockingQueue<Event>();

		Session(int port, String user, String password) {
			super(user, password, (short) 0, 0L, new SwingTaskQueue(), new SocketConnection("localhost", port));
			addListener(events::add);
			start();
		}

		/** Waits for the first event of the type; fails on a session end before it. */
		Event await(int type) throws InterruptedException {
			while (true) {
				Event e = events.poll(20, TimeUnit.SECONDS);
				assertNotNull(e, "no event " + type);
				if (e.type == type)
					return e;
				assertNotEquals(87, e.type, "ended: " + e.data);
			}
		}

		protected KeyedObjectSet readRecord(DataInputStream in, Connection c) { return null; }
		public GameNode readPage(DataInputStream in, int id, IndexedConstant kind) { return null; }
		protected GameRecord readHeader(DataInputStream in) throws java.io.IOException { return SgfNode.read(in); }
		protected AbstractMessage newBlock(int index, long position, GameRecord record) { return null; }
	}

	@Test
	void loginReachesLoggedInWithOwnIdentifier() throws Exception {
		Session s = new Session(startServer(), "Alice", "secret");
		s.await(86);
		assertEquals("Alice", s.getCurrentUser().name);
		s.close();
	}

	@Test
	void wrongPasswordEndsWithReason() throws Exception {
		int port = startServer();
		new Session(port, "bob", "right").await(86);
		Session s = new Session(port, "Bob", "wrong");
		assertTrue(((String) s.await(87).data).contains("Bob"));
		assertNull(s.getCurrentUser());
	}

	@Test
	void syncRoundTripRunsTask() throws Exception {
		Session s = new Session(startServer(), "carol", "pw");
		s.await(86);
		CountDownLatch ran = new CountDownLatch(1);
		s.addTask(ran::countDown);
		assertTrue(ran.await(20, TimeUnit.SECONDS));
		s.close();
	}

	@Test
	void stopByUserEndsWithoutReason() throws Exception {
		Session s = new Session(startServer(), "erin", "pw");
		s.await(86);
		s.requestStop();
		assertNull(s.await(87).data);
	}

	@Test
	void lostConnectionEnds() throws Exception {
		Session s = new Session(startServer(), "dave", "pw");
		s.await(86);
		server.destroy();
		assertNotNull(s.await(87).data);
	}
}
