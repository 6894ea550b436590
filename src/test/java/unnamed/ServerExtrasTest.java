/*
 * Checks automatch pairing, a moderator rename, guest registration with a mailed password, and
 * lecture access. Most tests use the StandIn extension; the lecture test instead compiles and runs
 * stubs/GameServer.java inside this JVM to reach its access table, and stopServer closes that
 * socket after each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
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

import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import static unnamed.StandIn.call;
import static unnamed.StandIn.onEdt;

import unnamed.StandIn.Session;

/** Automatch, registration and lectures against the stand-in server of stubs/. */
class ServerExtrasTest {
	@RegisterExtension
	final StandIn server = new StandIn();
	private ServerSocket inProcess;

	@BeforeAll
	static void setUp() {
		Messages.setBundle(new BaseBundle("org.garbefen.cgoban.res.Res", Locale.US, false) {});
	}

	/**
	 * Runs the stand-in in this process, with the given user made a member with access to every
	 * lecture: only this test can do that, through the stand-in's table of access ranges.
	 */
	private int startServerWithMember(String member) throws Exception {
		Path dir = Files.createTempDirectory("stand-in");
		// The system compiler returns 0 on success; the class comes from its own class loader, so
		// its private field and nested Client class are reached by reflection.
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
		// Port 0 picks a free loopback port, with a backlog of 50; each accepted socket gets its
		// own Client thread.
		inProcess = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			// The loop ends only when accept throws, as it does once stopServer closes the socket.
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
		if (inProcess != null)
			inProcess.close();
	}

	@Test
	void automatchPairsTwoSearchersIntoAGame() throws Exception {
		int port = server.start();
		Session a = new Session(port, "Ann"), b = new Session(port, "Ben");
		onEdt(() -> a.startAutomatch(0x1120));
		assertNull(a.await(129).data);
		assertTrue(a.isAutoPlaying());
		onEdt(() -> b.startAutomatch(0x1120));
		// Both searchers get 3000 once the second joins with the same 0x1120; the first then stops
		// auto-playing and lands in the seat of Colour.get(2).
		assertEquals(3000, b.await(129).data);
		assertEquals(3000, a.await(129).data);
		assertFalse(a.isAutoPlaying());
		GameNode game = (GameNode) a.await(96).data;
		b.await(96);
		assertEquals("Ann", game.getProperty(Colour.get(2)).name);
		assertEquals("Ben", game.getProperty(Colour.get(4)).name);
	}

	@Test
	void moderatorRenameKeepsCapitals() throws Exception {
		int port = server.start("stubs/GameServer.java", "0", "Ada");
		Session ada = new Session(port, "Ada"), bob = new Session(port, "bob");
		onEdt(() -> ada.rename("bob: Robert"));
		// The text is "user: new name"; the notice to that user quotes the new name with its
		// capital kept.
		assertTrue(((String) bob.await(13).data).contains("\"Robert\""));
	}

	@Test
	void guestRegistersNameOnceAndLogsInWithMailedPassword() throws Exception {
		int port = server.start();
		Session first = new Session(port, "Gus", null);
		first.await(86);
		Session second = new Session(port, "gus", null);
		second.await(86);
		onEdt(() -> first.register("gus@example.org", "Gus", "", false, true));
		first.await(123);
		// The password is the last space-separated word of the line the server prints.
		String mail = server.output.readLine();
		String password = mail.substring(mail.lastIndexOf(' ') + 1);
		onEdt(() -> second.register("gus@example.org", "Gus", "", false, true));
		// Registering the same name again, from the login "gus", gets type 124 where the first got
		// 123.
		second.await(124);
		Session registered = new Session(port, "Gus", password);
		registered.await(86);
		assertFalse(registered.getCurrentUser().isHighlighted());
	}

	@Test
	void lectureIsRefusedToNonMemberAndPlayedToMember() throws Exception {
		int port = startServerWithMember("pat");
		Session other = new Session(port, "Una");
		other.await(112);
		Item lecture = (Item) call(() -> other.getTimeline().firstEntry().getValue());
		assertFalse(call(() -> DateRangePanel.isViewable(lecture, other)));
		onEdt(() -> other.openLecture(lecture.timestamp));
		assertNotNull(other.await(13).data);

		Session member = new Session(port, "Pat");
		member.await(112);
		assertTrue(call(() -> DateRangePanel.isViewable(lecture, member)));
		onEdt(() -> member.openLecture(lecture.timestamp));
		AbstractMessage playback = (AbstractMessage) member.await(120).data;
		member.await(15);
		onEdt(() -> playback.sendTimedValue(1f, 0));
		SgfTree moves = new SgfTree();
		boolean shown = false;
		while (true) {
			SgfProperty p = (SgfProperty) member.await(130).data;
			// Types below 10 go into a local tree, 11 must appear at least once, and 12 ends the
			// playback; the tree then stands at move 5.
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
