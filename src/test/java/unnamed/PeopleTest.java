/*
 * Each test starts its own server through the StandIn extension, opens Session objects on its
 * port, acts on the event thread through onEdt and reads results back as events with await(type).
 * Talks, messages left for an absent user, saved details, stored pictures and an SGF game shown to
 * a watcher are each checked from the receiving side.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.garbefen.go.Point2;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import static unnamed.StandIn.call;
import static unnamed.StandIn.onEdt;
import static unnamed.StandIn.waitFor;

import unnamed.StandIn.Session;

/** Talks, messages for absent users, user details and pictures on the stand-in server of stubs/. */
class PeopleTest {
	@RegisterExtension
	final StandIn server = new StandIn();

	@BeforeAll
	static void setUp() {
		StandIn.setUpWindows();
	}

	@Test
	void talkCarriesLinesBothWaysUntilOneLeaves() throws Exception {
		int port = server.start();
		Session alice = new Session(port, "Alice");
		Session bob = new Session(port, "Bob");
		onEdt(() -> alice.startConversation("bob", alice));
		// The side that starts the talk gets a flagged Player; the called side's Player is
		// unflagged and names the caller as its peer.
		Player toBob = (Player) alice.await(94).data;
		assertTrue(toBob.flagged);
		onEdt(() -> {
			toBob.attach(alice);
			toBob.setMessage("hello");
		});

		Player toAlice = (Player) bob.await(94).data;
		assertFalse(toAlice.flagged);
		assertEquals("Alice", toAlice.peer.name);
		onEdt(() -> toAlice.attach(bob));
		Marker2 line = (Marker2) bob.await(17).data;
		assertEquals("Alice", line.identifier.name);
		assertEquals("hello", line.value);

		onEdt(() -> toAlice.send("hi"));
		Marker2 answer;
		// Lines from both ends arrive as type 17, so the loop skips the caller's own lines until
		// one comes from the other side.
		do
			answer = (Marker2) alice.await(17).data;
		while (answer.identifier.name.equals("Alice"));
		assertEquals("hi", answer.value);

		onEdt(toAlice::close);
		// Closing from the called side must also close the caller's Player and drop it from
		// findPlayer.
		alice.await(16);
		assertTrue(toBob.isClosed());
		assertNull(call(() -> alice.findPlayer("bob")));
	}

	@Test
	void messageWaitsForAbsentUserUntilDeleted() throws Exception {
		int port = server.start();
		Session carol = new Session(port, "carol");
		onEdt(carol::requestStop);
		carol.await(87);
		Session dave = new Session(port, "dave");
		// A message to an unknown name comes back as type 102; one to a known but absent user,
		// even written "Carol" against the login "carol", as 101.
		onEdt(() -> dave.sendMessage("nobody", "lost", dave));
		assertEquals(102, dave.await(102).type);
		onEdt(() -> dave.sendMessage("Carol", "see you", dave));
		dave.await(101);

		carol = new Session(port, "carol");
		// On the next login the waiting messages arrive as a list; each MoveRecord holds the
		// sender in value and the text in label.
		ArrayList messages = (ArrayList) carol.await(100).data;
		MoveRecord m = (MoveRecord) messages.get(0);
		assertEquals("dave", m.value.name);
		assertEquals("see you", m.label);
		onEdt(carol::deleteMessages);
		onEdt(carol::requestStop);
		carol.await(87);

		carol = new Session(port, "carol");
		// After deleteMessages, a fresh login, once synced, must show no event of type 100 at all.
		carol.sync();
		for (Event e : carol.events)
			assertNotEquals(100, e.type);
	}

	@Test
	void ownDetailsSavedAreSeenByOthers() throws Exception {
		int port = server.start();
		Session erin = new Session(port, "erin");
		onEdt(() -> erin.requestDetails("erin"));
		PanelRequest own = (PanelRequest) erin.await(88).data;
		assertTrue(own.isHost());
		onEdt(() -> own.save("Erin E", false, "erin@localhost", true, false, "hello", false, 0));
		erin.sync();

		Session fred = new Session(port, "fred");
		// The name differs in case from the login, yet the saved details must come back; isHost is
		// false for anyone but the owner.
		onEdt(() -> fred.requestDetails("Erin"));
		PanelRequest other = (PanelRequest) fred.await(88).data;
		assertFalse(other.isHost());
		assertEquals("Erin E", other.getName());
		assertEquals("hello", other.getNotes());
		assertTrue(other.isPrivate());
	}

	@Test
	void pictureStoredIsLoadedForOthers() throws Exception {
		int port = server.start();
		Session gina = new Session(port, "gina");
		// Four bytes are given with a length of 3, and the loader must deliver only the first
		// three.
		onEdt(() -> gina.setImageData(new byte[] {1, 2, 3, 9}, 3));
		gina.sync();
		Session hal = new Session(port, "hal");
		onEdt(() -> hal.requestDetails("gina"));
		assertTrue(((PanelRequest) hal.await(88).data).identifier.isPlaced());
		onEdt(() -> hal.registerLoader("gina", hal));
		assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) hal.await(ActionStore.PICTURE).data);
	}

	@Test
	void sgfLoadedIntoRoomIsWatchedWithItsMoves(@TempDir Path dir) throws Exception {
		int port = server.start();
		Session ivy = new Session(port, "ivy"), jon = new Session(port, "jon");
		ActionItem room = ivy.joinFirstRoom();
		jon.joinFirstRoom();
		Path file = dir.resolve("game.sgf");
		// The tree is B[ee], W[cc], then a branch of B[gg] and B[cg]; in SGF letters a is 0, so ee
		// is (4,4).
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
		GameView view = new GameView(ivy, own, null);
		javax.swing.SwingUtilities.invokeAndWait(view::initialize);

		Object entry;
		while (!((entry = jon.await(57).data) instanceof GameRecordNode))
			;
		GameRecordNode watched = (GameRecordNode) entry;
		assertSame(AppConfig.STANDARD, watched.type);
		assertEquals("ivy", watched.getProperty(StoneColor.OWNER).name);
		onEdt(watched::load);
		jon.await(15);
		// The watcher's tree fills in after the load, so the test polls until B[ee] has its child;
		// W[cc] below it must then hold both branches.
		waitFor(() -> watched.getRoot().root.getChild(0).getChildCount() == 1);
		EntryStore first = call(() -> watched.getRoot().root.getChild(0));
		assertEquals(Point2.get(4, 4), first.getProperty(14).getPoint());
		assertEquals(2, first.getChild(0).getChildCount());

		// a Ctrl-click sends a move, which nobody may make in the owner's game: the state comes back
		javax.swing.SwingUtilities.invokeAndWait(
			() -> view.getBoardView().getController().executeMove(Point2.get(0, 0), 2, false));
		waitFor(() -> own.getCustomPropertyValue() == ScoreState.BLACK);

		// the owner plays on with the play tool; the watcher gets the node, the owner is back at 1
		javax.swing.SwingUtilities.invokeAndWait(
			() -> view.getBoardView().getController().executeMove(Point2.get(4, 2), 0, false));
		// last is B[gg], the first branch, so the owner's move at (4,2) must become the watcher's
		// current node as its child.
		EntryStore last = first.getChild(0).getChild(0);
		waitFor(() -> last.getChildCount() > 0);
		assertEquals(Point2.get(4, 2), call(() -> watched.getRoot().getCurrent().getProperty(14).getPoint()));
		assertSame(last, call(() -> watched.getRoot().getCurrent().parent));
		waitFor(() -> own.getCustomPropertyValue() == ScoreState.BLACK);
		assertSame(ScoreState.BLACK, call(own::getCustomPropertyValue));
	}
}
