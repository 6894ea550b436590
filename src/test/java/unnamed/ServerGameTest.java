package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.garbefen.go.Point2;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import static unnamed.StandIn.call;
import static unnamed.StandIn.onEdt;
import static unnamed.StandIn.waitFor;

/** Challenges and games against the stand-in server of stubs/. */
class ServerGameTest {
	@RegisterExtension
	final StandIn server = new StandIn();

	@BeforeAll
	static void setUp() {
		StandIn.setUpWindows();
	}

	/** A session in the Lobby, whose events it keeps too. */
	private static class Session extends StandIn.Session {
		ActionItem room;

		Session(int port, String user) throws Exception {
			super(port, user);
			// the Lobby, from the room list of its category
			onEdt(() -> getChannelSet(0).addListener(events::add));
			waitFor(() -> lobby() != null);
			room = call(this::lobby);
			onEdt(() -> {
				room.addListener(events::add);
				room.load();
			});
			await(15);
		}

		/** The Lobby (called on the event thread, which fills the map). */
		ActionItem lobby() {
			ActionItem found = null;
			for (Object o : source.pendingSyncs.values())
				if (o instanceof ActionItem && "Lobby".equals(((ActionItem) o).getName()))
					found = (ActionItem) o;
			return found;
		}

		/** Posts a free game on a 9x9 board in the Lobby, sitting as white; returns it open. */
		ChunkReader postChallenge() throws Exception {
			GoNode settings = new BinaryGameRecord(AppConfig.TYPE_7);
			settings.getRules().setSize(9);
			settings.getChild(0).setValue(getCurrentUser());
			onEdt(() -> room.submit(settings, "", false, null));
			return (ChunkReader) awaitOpened();
		}

		/** Waits for a new node of the session (96) and for it to open (15). */
		GameNode awaitOpened() throws InterruptedException {
			GameNode node = (GameNode) await(96).data;
			await(15);
			return node;
		}
	}

	private static JButton ok(GameSetupDialog d) {
		try {
			Field f = GameSetupDialog.class.getDeclaredField("okButton");
			f.setAccessible(true);
			return (JButton) f.get(d);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void press(GameSetupDialog d) throws Exception {
		SwingUtilities.invokeAndWait(() -> ok(d).doClick());
	}

	/** A click on the point (or the pass button) of the game's board. */
	private static void click(GameView view, Point2 p) throws Exception {
		SwingUtilities.invokeAndWait(() -> view.getBoardView().getController().executeMove(p, 0, false));
	}

	/** Presses the pass button of the game's window (pass, or done while scoring) once it is there. */
	private static void pass(GameView view) throws Exception {
		JButton pass = view.getBoardView().passButton;
		waitFor(() -> pass.isShowing() && pass.isEnabled());
		SwingUtilities.invokeAndWait(pass::doClick);
	}

	/** The property of the type on the current node of the game's record, or null. */
	private static Move current(GameRecordNode game, int type) {
		for (Iterator i = game.getRoot().getCurrent().moves(); i.hasNext();) {
			Move m = (Move) i.next();
			if (m.type == type)
				return m;
		}
		return null;
	}

	@Test
	void challengeAcceptedAndPlayedToResultWhileWatched() throws Exception {
		int port = server.start();
		Session alice = new Session(port, "alice"), bob = new Session(port, "bob"),
			carol = new Session(port, "carol");

		// Alice posts a challenge from the room's new-game dialog, sitting in its first seat.
		onEdt(() -> {
			new GamePanelFactory(alice);
			new GamePanelFactory(bob);
		});
		GameWindowPanel[] dialog = new GameWindowPanel[2];
		SwingUtilities.invokeAndWait(() -> dialog[0] = new GameWindowPanel(alice, alice.room, null));
		press(dialog[0]);

		// Bob opens it from the room's list and proposes himself for the other seat.
		Object entry;
		while (!((entry = bob.await(57).data) instanceof ChunkReader))
			;
		ChunkReader open = (ChunkReader) entry;
		onEdt(open::load);
		bob.await(15);
		bob.sync(); // the challenge's state follows its opening
		SwingUtilities.invokeAndWait(() -> dialog[1] = new GameWindowPanel(bob, open, null));
		press(dialog[1]);

		// Alice's dialog is asked; she accepts. Both get the game (she plays white), both dialogs
		// close.
		alice.await(75);
		waitFor(() -> ok(dialog[0]).isEnabled());
		press(dialog[0]);
		GameRecordNode white = (GameRecordNode) alice.awaitOpened();
		GameRecordNode black = (GameRecordNode) bob.awaitOpened();
		waitFor(() -> !dialog[0].isDisplayable() && !dialog[1].isDisplayable());
		assertSame(StoneColor.FIRST_PLAYER, white.getActiveProperty());
		assertSame(StoneColor.SECOND_PLAYER, black.getActiveProperty());

		// Carol watches it from the room's list.
		while (!((entry = carol.await(57).data) instanceof GameRecordNode))
			;
		GameRecordNode watched = (GameRecordNode) entry;
		onEdt(watched::load);
		carol.await(15);
		GameView[] view = new GameView[2];
		SwingUtilities.invokeAndWait(() -> {
			view[0] = new GameView(carol, watched, null);
			view[0].initialize();
			view[1] = new GameView(bob, black, null);
			view[1].initialize();
		});

		// A chat line of white reaches the game chat pane of black's game window.
		SwingUtilities.invokeAndWait(() -> new ContentWindow(-903340719, null, view[1]));
		onEdt(() -> white.sendText("good game", false));
		OutputPane2 chat = (OutputPane2) call(() -> bob.panelsByRoom.get("a" + ((GameObject) black).id));
		waitFor(() -> chat.getTextPane().getText().contains("good game"));

		// Black plays on his board, white through her game.
		click(view[1], Point2.get(2, 2));
		waitFor(() -> current(watched, 14) != null && current(watched, 14).getPoint() == Point2.get(2, 2));
		waitFor(() -> view[0].getBoard().colorAt(Point2.get(2, 2)) == 0);
		onEdt(() -> white.sendMove(Point2.get(6, 6)));
		waitFor(() -> current(black, 14) != null && current(black, 14).getPoint() == Point2.get(6, 6));
		onEdt(() -> white.sendMove(Point2.get(5, 5))); // not white's turn: refused
		alice.sync();
		click(view[1], Point2.PASS);
		waitFor(() -> current(white, 14) != null && current(white, 14).getPoint() == Point2.PASS);
		onEdt(() -> white.sendMove(Point2.PASS));
		waitFor(() -> black.getCustomPropertyValue() == ScoreState.WHITE);
		assertEquals(4, (int) call(() -> watched.getRoot().getCurrent().getMoveNumber()));

		// Black marks the white stone dead on his board; both are done (his pass button).
		click(view[1], Point2.get(6, 6));
		waitFor(() -> current(white, 23) != null && current(black, 23) != null);
		click(view[1], Point2.PASS);
		onEdt(white::sendNumber);
		waitFor(() -> current(watched, 25) != null);
		assertEquals("B+354.5", call(() -> current(watched, 25).getText())); // 19x19, komi 6.5
		waitFor(() -> white.isFinished());
	}

	@Test
	void playersPassToScoringAndSayDoneWithThePassButton() throws Exception {
		int port = server.start();
		Session ann = new Session(port, "ann"), ben = new Session(port, "ben");
		onEdt(() -> ann.startAutomatch(0x1120));
		ann.await(129); // searching: ann, first, plays white, ben black
		onEdt(() -> ben.startAutomatch(0x1120));
		GameRecordNode white = (GameRecordNode) ann.awaitOpened(), black = (GameRecordNode) ben.awaitOpened();
		GameView[] view = new GameView[2];
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < 2; i++) {
				view[i] = new GameView(i == 0 ? ben : ann, i == 0 ? black : white, null);
				view[i].initialize();
				new ContentWindow(-903340719, null, view[i]);
			}
		});
		pass(view[0]);
		waitFor(() -> current(white, 14) != null);
		pass(view[1]);
		waitFor(() -> white.getCustomPropertyValue() == ScoreState.WHITE
			&& black.getCustomPropertyValue() == ScoreState.WHITE);
		pass(view[0]);
		pass(view[1]);
		waitFor(() -> white.isFinished() && current(white, 25) != null);
		assertEquals("W+6.5", call(() -> current(white, 25).getText()));
	}

	@Test
	void aNodeTooBigForOneMessageDoesNotHangSendNodes() throws Exception {
		int port = server.start();
		Session ann = new Session(port, "ann"), ben = new Session(port, "ben");
		onEdt(() -> ann.startAutomatch(0x1120));
		ann.await(129);
		onEdt(() -> ben.startAutomatch(0x1120));
		GameRecordNode white = (GameRecordNode) ann.awaitOpened();
		int node = call(() -> white.getRoot().getCurrent().id);
		SgfProperty big = new SgfProperty(node, 0, new Move(6, "x".repeat(9000)));
		Thread t = new Thread(() -> white.sendNodes(java.util.Collections.singletonList(big)));
		t.setDaemon(true);
		t.start();
		t.join(5000);
		assertFalse(t.isAlive());
	}

	@Test
	void gameListPaneShowsNewChallengesButNotTheirGames() throws Exception {
		int port = server.start();
		Session dave = new Session(port, "dave"), erin = new Session(port, "erin");
		onEdt(() -> dave.openGameList(2));
		RemoteObserver pane = (RemoteObserver) dave.await(121).data;
		assertEquals(2, pane.flags);
		onEdt(() -> pane.addListener(dave.events::add));
		ChunkReader posted = erin.postChallenge();
		Event added;
		while ((added = dave.await(57)).source != pane)
			; // the Lobby's list has it too
		assertEquals(((GameObject) posted).id, ((GameObject) added.data).id);

		// Erin starts it with Dave as black: the game leaves the pane with the challenge.
		GoNode game = new BinaryGameRecord(AppConfig.TYPE_7);
		game.getRules().setSize(9);
		game.getChild(0).setValue(erin.getCurrentUser());
		game.getChild(1).setValue(dave.getCurrentUser());
		onEdt(() -> posted.attachNode((short) 61, game));
		erin.awaitOpened();
		dave.sync();
		assertTrue(call(() -> pane.getObjects().isEmpty()));
	}

	@Test
	void gameOpenedFromTheRoomsListGetsItsNextMove() throws Exception {
		int port = server.start();
		Session fay = new Session(port, "fay"), gil = new Session(port, "gil"), hal = new Session(port, "hal");
		TreeBoardView[] list = new TreeBoardView[1];
		SwingUtilities.invokeAndWait(() -> {
			list[0] = new TreeBoardView(hal.room, hal, 0); // the Lobby's game list, as its room panel makes it
			JFrame frame = new JFrame();
			frame.add(list[0]);
			frame.pack();
		});
		onEdt(() -> fay.startAutomatch(0x1120));
		fay.await(129); // searching: fay, first, plays white
		onEdt(() -> gil.startAutomatch(0x1120));
		GameRecordNode black = (GameRecordNode) gil.awaitOpened();
		waitFor(() -> list[0].getModel().getSize() == 1);
		GameRecordNode watched = call(() -> (GameRecordNode) list[0].getModel().getElementAt(0));

		// Hal clicks the game in the list.
		SwingUtilities.invokeAndWait(() -> {
			JList l = list[0].getList();
			Rectangle cell = l.getCellBounds(0, 0);
			for (int id : new int[] {MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
				l.dispatchEvent(new MouseEvent(l, id, 0, 0, cell.x + 1, cell.y + 1, 1, false, MouseEvent.BUTTON1));
		});
		waitFor(watched::isOpen);
		onEdt(() -> black.sendMove(Point2.get(2, 2)));
		waitFor(() -> current(watched, 14) != null && current(watched, 14).getPoint() == Point2.get(2, 2));
	}
}
