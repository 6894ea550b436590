package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A user's game archive on the stand-ins of stubs/: listed by the session, fetched as SGF. */
class ArchiveTest {
	@TempDir
	Path dir;
	private final ArrayList<Process> servers = new ArrayList<Process>();

	@BeforeAll
	static void setUp() {
		Messages.setBundle(new BaseBundle("org.garbefen.cgoban.res.Res", Locale.US, false) {});
	}

	/** Starts a stand-in on a free port with this test's archive folder; returns the port. */
	private int start(String program) throws IOException {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-Darchive=" + dir, "stubs/" + program, "0")
			.redirectErrorStream(true).start();
		servers.add(p);
		String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
		return Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1));
	}

	@AfterEach
	void stop() {
		for (Process p : servers)
			p.destroy();
	}

	@Test
	void archiveGameSavedToFileReadsBack() throws Exception {
		Calendar today = new GregorianCalendar(TimeZone.getTimeZone("UTC"), Locale.US);
		String day = today.get(Calendar.YEAR) + "/" + (today.get(Calendar.MONTH) + 1) + "/"
			+ today.get(Calendar.DAY_OF_MONTH) + "/";
		Files.createDirectories(dir.resolve(day));
		Files.write(dir.resolve(day + "White-Black.sgf"),
			"(;GM[1]SZ[9]PW[White]PB[Black]RE[B+2.5];B[ee];W[cc])".getBytes("UTF-8"));
		int gamePort = start("GameServer.java");
		int webPort = start("WebServer.java");

		final LinkedBlockingQueue<Event> events = new LinkedBlockingQueue<Event>();
		ActionStore s = new ActionStore("Black", "pw", (short) 0, 0L, new SwingTaskQueue(),
				new SocketConnection("localhost", gamePort)) {
			protected KeyedObjectSet readRecord(DataInputStream in, Connection c) throws IOException {
				return new RecordStreamReader(in, c);
			}
			public GameNode readPage(DataInputStream in, int id, IndexedConstant kind) throws IOException {
				return new GameRecordNode(source, kind, id, in);
			}
			protected GameRecord readHeader(DataInputStream in) throws IOException { return SgfNode.read(in); }
			protected AbstractMessage newBlock(int index, long position, GameRecord record) { return null; }
		};
		s.addListener(events::add);
		s.start();
		Event e;
		do
			e = events.poll(20, TimeUnit.SECONDS);
		while (e != null && e.type != 86);
		s.requestUserData("black", events::add);
		do
			e = events.poll(20, TimeUnit.SECONDS);
		while (e != null && e.type != 35 && e.type != 105);
		assertEquals(35, e.type, String.valueOf(e.data));
		Collection games = (Collection) e.data;
		assertEquals(1, games.size());
		GameRecord game = (GameRecord) games.iterator().next();
		assertEquals(day + "White-Black.sgf", game.getDateString());

		File saved = dir.resolve("saved.sgf").toFile();
		try (InputStream in = new URL("http://localhost:" + webPort + "/games/" + game.getDateString())
				.openStream()) {
			Files.copy(in, saved.toPath());
		}
		SgfFile sgf = new SgfFile(saved);
		assertEquals(9, sgf.gameTree.root.getProperty(0).getRules().getSize());
		assertEquals(1, sgf.gameTree.root.getChild(0).getChildCount());

		// loaded into a room (the room menu's archive item): a game of its own with the moves
		s.getChannelSet(0).addListener(events::add);
		do
			e = events.poll(20, TimeUnit.SECONDS);
		while (e != null && e.type != 83);
		((ActionItem) e.data).join(game.timestamp, false);
		do
			e = events.poll(20, TimeUnit.SECONDS);
		while (e != null && e.type != 96);
		GameRecordNode loaded = (GameRecordNode) e.data;
		for (int i = 0; i < 200 && loaded.getRoot() == null; i++)
			Thread.sleep(50);
		EntryStore first = loaded.getRoot().root.getChild(0).getChild(0);
		assertEquals(org.garbefen.go.Point2.get(4, 4), first.getProperty(14).getPoint());
		assertEquals(1, first.getChildCount());
		s.close();
	}
}
