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

/** Rooms against the stand-in server of stubs/. */
class RoomTest {
	private Process server;

	@BeforeAll
	static void setUp() {
		Messages.setBundle(new BaseBundle("org.garbefen.cgoban.res.Res", Locale.US, false) {});
	}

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

	/** A session whose events, and those of the objects it listens to, are kept in a queue. */
	private static class Session extends ActionStore {
		final LinkedBlockingQueue<Event> events = new LinkedBlockingQueue<Event>();

		Session(int port, String user) throws InterruptedException {
			super(user, "pw", (short) 0, 0L, new SwingTaskQueue(), new SocketConnection("localhost", port));
			addListener(events::add);
			start();
			await(86);
		}

		Event await(int type) throws InterruptedException {
			while (true) {
				Event e = events.poll(20, TimeUnit.SECONDS);
				assertNotNull(e, "no event " + type);
				if (e.type == type)
					return e;
			}
		}

		/** Opens the room list of category 0 and joins the room listed first. */
		ActionItem joinFirstRoom() throws InterruptedException {
			getChannelSet(0).addListener(events::add);
			ActionItem room = (ActionItem) await(83).data;
			room.addListener(events::add);
			room.open();
			assertSame(room, await(15).source);
			return room;
		}

		/** Listens to the room of the next event 15 and returns it. */
		ActionItem awaitRoom() throws InterruptedException {
			ActionItem room = (ActionItem) await(15).source;
			room.addListener(events::add);
			return room;
		}

		protected KeyedObjectSet readRecord(DataInputStream in, Connection c) { return null; }
		public GameNode readPage(DataInputStream in, int id, IndexedConstant kind) { return null; }
		protected GameRecord readHeader(DataInputStream in) throws java.io.IOException { return SgfNode.read(in); }
		protected AbstractMessage newBlock(int index, long position, GameRecord record) { return null; }
	}

	@Test
	void twoUsersMeetChatAndLeave() throws Exception {
		int port = startServer();
		Session ann = new Session(port, "ann"), bob = new Session(port, "bob");
		ActionItem annRoom = ann.joinFirstRoom();
		ActionItem bobRoom = bob.joinFirstRoom();
		assertEquals("bob", ((Identifier) ann.await(19).data).name);
		assertTrue(bobRoom.getUsers().containsKey("ann"));

		bobRoom.sendText("hello", false);
		Marker2 line = (Marker2) ann.await(17).data;
		assertEquals("bob", line.identifier.name);
		assertEquals("hello", line.value);

		bobRoom.close();
		assertEquals("bob", ((Identifier) ann.await(20).data).name);
		assertFalse(annRoom.getUsers().containsKey("bob"));
	}

	@Test
	void ownerCreatesRoomAndEditsItsTopic() throws Exception {
		int port = startServer();
		Session ann = new Session(port, "ann"), bob = new Session(port, "bob");
		ann.createItem("Ann's", "first", 0, false, false, ann.events::add);
		assertNull(ann.await(115).data);
		ActionItem room = ann.awaitRoom();
		assertEquals("first", room.getTopic());
		assertTrue(room.getMembers().contains(ann.getCurrentUser()));

		bob.createItem("ann's", "", 0, false, false, bob.events::add);
		assertEquals(Boolean.TRUE, bob.await(115).data);
		bob.getChannelSet(0).addListener(bob.events::add);
		ActionItem bobRoom;
		do
			bobRoom = (ActionItem) bob.await(83).data;
		while (!bobRoom.getName().equals("Ann's"));
		bobRoom.open();
		bob.awaitRoom();

		room.update("Ann's", 0, false, false, "second");
		bob.await(80);
		assertEquals("second", bobRoom.getTopic());
		// not an owner: refused; its sync comes back after the refusal
		bobRoom.update("Bob's", 0, false, false, "third");
		CountDownLatch refused = new CountDownLatch(1);
		bob.addTask(refused::countDown);
		assertTrue(refused.await(20, TimeUnit.SECONDS));
		room.addMember("nobody");
		assertEquals("nobody", ann.await(25).data);
		assertEquals("second", room.getTopic());
	}
}
