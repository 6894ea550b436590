package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.garbefen.go.Point2;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Talks, messages for absent users, user details and pictures on the stand-in server of stubs/. */
class PeopleTest {
	private Process server;
	private int port;

	@BeforeAll
	static void setUp() {
		Messages.setBundle(new BaseBundle("org.garbefen.cgoban.res.Res", Locale.US, false) {});
		Settings.init(null);
		javax.swing.UIManager.put("org.garbefen.fontH", Integer.valueOf(12));
		javax.swing.UIManager.put("org.garbefen.stdBg", new javax.swing.plaf.ColorUIResource(0xc0c0c0));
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
			if (e.type == 96) // as ClientWindow does: a new game is followed
				((GameNode) e.data).addListener(this);
			events.add(e);
		}

		/** Opens the room list of category 0 and joins the room listed first. */
		ActionItem joinFirstRoom() throws InterruptedException {
			getChannelSet(0).addListener(this);
			ActionItem room = (ActionItem) await(83).data;
			room.addListener(this);
			room.open();
			await(15);
			return room;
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

		protected KeyedObjectSet readRecord(DataInputStream in, Connection c) throws java.io.IOException {
			return new RecordStreamReader(in, c);
		}
		public GameNode readPage(DataInputStream in, int id, IndexedConstant kind) throws java.io.IOException {
			return new GameRecordNode(source, kind, id, in);
		}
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

	@Test
	void sgfLoadedIntoRoomIsWatchedWithItsMoves(@TempDir Path dir) throws Exception {
		startServer();
		Session ivy = new Session("ivy"), jon = new Session("jon");
		ActionItem room = ivy.joinFirstRoom();
		jon.joinFirstRoom();
		Path file = dir.resolve("game.sgf");
		Files.write(file, "(;GM[1]SZ[9]KM[5.5];B[ee];W[cc](;B[gg])(;B[cg]))".getBytes("UTF-8"));
		SgfTree tree = new SgfFile(file.toFile()).gameTree;
		javax.swing.SwingUtilities.invokeAndWait(() -> new NewGameTask(room, ivy, null, new MenuBuilder(ivy) {
			protected String getItemLabel(GameRecord g) {
				return null;
			}
		}).startNewGame(tree, null, false));
		// the owner's game opens (MainWindow2.handleMove) and takes the file's tree
		GameRecordNode own = (GameRecordNode) ivy.await(96).data;
		ivy.await(15);
		javax.swing.SwingUtilities.invokeAndWait(() -> new GameView(ivy, own, null).initialize());

		Object entry;
		while (!((entry = jon.await(57).data) instanceof GameRecordNode))
			;
		GameRecordNode watched = (GameRecordNode) entry;
		assertSame(AppConfig.STANDARD, watched.type);
		assertEquals("ivy", watched.getProperty(StoneColor.OWNER).name);
		watched.load();
		jon.await(15);
		for (int i = 0; i < 200 && watched.getRoot().root.getChild(0).getChildCount() != 1; i++)
			Thread.sleep(50);
		EntryStore first = watched.getRoot().root.getChild(0);
		assertEquals(Point2.get(4, 4), first.getProperty(14).getPoint());
		assertEquals(2, first.getChild(0).getChildCount());
	}
}
