/*
 * Builds a user's archive on disk under a directory named for today's UTC date. It starts a game
 * server and a web server on that directory and checks the archive end to end. The session's
 * user-data request must report exactly that one game. That game's date string is then used as a
 * path to download the file over HTTP and parse it as SGF. Finally the same game is opened in a
 * room and its moves are read from the loaded tree; session calls run on the event thread while
 * the test waits for events by type.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import static unnamed.StandIn.call;
import static unnamed.StandIn.onEdt;
import static unnamed.StandIn.waitFor;

import unnamed.StandIn.Session;

/** A user's game archive on the stand-ins of stubs/: listed by the session, fetched as SGF. */
class ArchiveTest {
	@TempDir
	Path dir;
	@RegisterExtension
	final StandIn servers = new StandIn();

	@BeforeAll
	static void setUp() {
		Messages.setBundle(new BaseBundle("org.garbefen.cgoban.res.Res", Locale.US, false) {});
	}

	@Test
	void archiveGameSavedToFileReadsBack() throws Exception {
		// Calendar months count from zero, hence the +1 below, and no field is zero-padded, so the
		// directory reads as plain year/month/day/ numbers.
		Calendar today = new GregorianCalendar(TimeZone.getTimeZone("UTC"), Locale.US);
		String day = today.get(Calendar.YEAR) + "/" + (today.get(Calendar.MONTH) + 1) + "/"
			+ today.get(Calendar.DAY_OF_MONTH) + "/";
		Files.createDirectories(dir.resolve(day));
		Files.write(dir.resolve(day + "White-Black.sgf"),
			"(;GM[1]SZ[9]PW[White]PB[Black]RE[B+2.5];B[ee];W[cc])".getBytes("UTF-8"));
		// Port 0 lets each server pick a free port, which start returns; both servers read the
		// same archive directory.
		int gamePort = servers.start("-Darchive=" + dir, "stubs/GameServer.java", "0");
		int webPort = servers.start("-Darchive=" + dir, "stubs/WebServer.java", "0");

		Session s = new Session(gamePort, "Black");
		LinkedBlockingQueue<Event> events = s.events;
		Event e;
		onEdt(() -> s.requestUserData("black", events::add));
		// Skips unrelated events, waiting up to 20 seconds for each, until one of type 35 or 105
		// arrives; only 35 passes the assertion, whose message shows the event's data.
		do
			e = events.poll(20, TimeUnit.SECONDS);
		while (e != null && e.type != 35 && e.type != 105);
		assertEquals(35, e.type, String.valueOf(e.data));
		Collection games = (Collection) e.data;
		assertEquals(1, games.size());
		GameRecord game = (GameRecord) games.iterator().next();
		// The record's date string is the file's path relative to the archive root, so it can be
		// appended to the /games/ URL below.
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
		onEdt(() -> s.getChannelSet(0).addListener(events::add));
		ActionItem room = (ActionItem) s.await(83).data;
		onEdt(() -> room.join(game.timestamp, false));
		GameRecordNode loaded = (GameRecordNode) s.await(96).data;
		waitFor(() -> loaded.getRoot() != null);
		EntryStore first = call(() -> loaded.getRoot().root.getChild(0).getChild(0));
		// Point (4,4) is ee in SGF letters, the first move B[ee] of the archived file.
		assertEquals(org.garbefen.go.Point2.get(4, 4), first.getProperty(14).getPoint());
		assertEquals(1, first.getChildCount());
		onEdt(s::close);
	}
}
