package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Automatch, registration and lectures against the stand-in server of stubs/. */
class ServerExtrasTest {
	private Process server;
	private BufferedReader serverOutput;
	private ServerSocket inProcess;

	@BeforeAll
	static void setUp() {
		Messages.setBundle(new BaseBundle("org.garbefen.cgoban.res.Res", Locale.US, false) {});
	}

	private int startServer() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		server = new ProcessBuilder(java, "stubs/GameServer.java", "0").redirectErrorStream(true).start();
		serverOutput = new BufferedReader(new InputStreamReader(server.getInputStream()));
		String line = serverOutput.readLine();
		return Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1));
	}

	/**
	 * Runs the stand-in in this process, with the given user made a member with access to every
	 * lecture: only this test can do that, through the stand-in's table of access ranges.
	 */
	private int startServerWithMember(String member) throws Exception {
		Path dir = Files.createTempDirectory("stand-in");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-d",
			dir.toString(), "stubs/GameServer.java"));
		ClassLoader loader = new URLClassLoader(new URL[] {dir.toUri().toURL()});
		Class<?> type = loader.loadClass("GameServer");
		Object state = type.getDeclaredConstructor().newInstance();
		Field ranges = type.getDeclaredField("accessRanges");
		ranges.setAccessible(true);
		((Map<String, long[]>) ranges.get(state)).put(member, new long[] {0, Long.MAX_VALUE});
		var client = loader.loadClass("GameServer$Client").getDeclaredConstructor(type, Socket.class);
		client.setAccessible(true);
		inProcess = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				while (true)
					new Thread((Runnable) client.newInstance(state, inProcess.accept())).start();
			} catch (Exception e) {
				// closed
			}
		}).start();
		return inProcess.getLocalPort();
	}

	@AfterEach
	void stopServer() throws IOException {
		if (server != null)
			server.destroy();
		if (inProcess != null)
			inProcess.close();
	}

	/** A session whose events, and those of the lectures it opens, are kept in a queue. */
	private static class Session extends ActionStore {
		static {
			// the game kinds, as ArchiveFileStore loads them
			AppConfig.TYPE_1.toString();
		}

		final LinkedBlockingQueue<Event> events = new LinkedBlockingQueue<Event>();

		Session(int port, String user, String password) throws InterruptedException {
			super(user, password, (short) 0, 0L, new SwingTaskQueue(), new SocketConnection("localhost", port));
			addListener(events::add);
			addListener(e -> {
				if (e.type == 120)
					((AbstractMessage) e.data).addListener(events::add);
			});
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

		protected KeyedObjectSet readRecord(DataInputStream in, Connection c) { return null; }

		public GameNode readPage(DataInputStream in, int id, IndexedConstant kind) throws IOException {
			return new GameRecordNode(source, kind, id, in);
		}

		protected GameRecord readHeader(DataInputStream in) throws IOException {
			return SgfNode.read(in);
		}

		protected AbstractMessage newBlock(int index, long position, GameRecord record) {
			return new BodyReader(source, index, position, record);
		}
	}

	@Test
	void automatchPairsTwoSearchersIntoAGame() throws Exception {
		int port = startServer();
		Session a = new Session(port, "Ann", "pw"), b = new Session(port, "Ben", "pw");
		a.createGame(0x1120);
		assertNull(a.await(129).data);
		assertTrue(a.isAutoPlaying());
		b.createGame(0x1120);
		assertEquals(3000, b.await(129).data);
		assertEquals(3000, a.await(129).data);
		assertFalse(a.isAutoPlaying());
		GameNode game = (GameNode) a.await(96).data;
		b.await(96);
		assertEquals("Ann", game.getProperty(Colour.get(2)).name);
		assertEquals("Ben", game.getProperty(Colour.get(4)).name);
	}

	@Test
	void guestRegistersNameOnceAndLogsInWithMailedPassword() throws Exception {
		int port = startServer();
		Session first = new Session(port, "Gus", null), second = new Session(port, "gus", null);
		first.createGame("gus@example.org", "Gus", "", false, true);
		first.await(123);
		String mail = serverOutput.readLine();
		String password = mail.substring(mail.lastIndexOf(' ') + 1);
		second.createGame("gus@example.org", "Gus", "", false, true);
		second.await(124);
		Session registered = new Session(port, "Gus", password);
		assertFalse(registered.getCurrentUser().isHighlighted());
	}

	@Test
	void lectureIsRefusedToNonMemberAndPlayedToMember() throws Exception {
		int port = startServerWithMember("pat");
		Session other = new Session(port, "Una", "pw");
		other.await(112);
		Item lecture = (Item) other.getTimeline().firstEntry().getValue();
		assertFalse(DateRangePanel.isViewable(lecture, other));
		other.showGame(lecture.timestamp);
		assertNotNull(other.await(13).data);

		Session member = new Session(port, "Pat", "pw");
		member.await(112);
		assertTrue(DateRangePanel.isViewable(lecture, member));
		member.showGame(lecture.timestamp);
		AbstractMessage playback = (AbstractMessage) member.await(120).data;
		member.await(15);
		playback.sendTimedValue(1f, 0);
		SgfTree moves = new SgfTree();
		boolean shown = false;
		while (true) {
			SgfProperty p = (SgfProperty) member.await(130).data;
			if (p.type < 10)
				moves.applyRecord(p);
			shown |= p.type == 11;
			if (p.type == 12)
				break;
		}
		assertTrue(shown);
		assertEquals(5, moves.getCurrent().getMoveNumber());
	}
}
