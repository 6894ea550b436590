package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Rooms against the stand-in server of stubs/. */
class RoomTest {
	private Process server;

	@BeforeAll
	static void setUp() {
		Messages.setBundle(new BaseBundle("org.garbefen.cgoban.res.Res", Locale.US, false) {});
		Settings.init(null);
		UIManager.put("org.garbefen.fontH", Integer.valueOf(12));
		UIManager.put("org.garbefen.stdBg", new ColorUIResource(0xc0c0c0));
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

		protected KeyedObjectSet readRecord(DataInputStream in, Connection c) throws IOException { return new RecordStreamReader(in, c); }
		public GameNode readPage(DataInputStream in, int id, IndexedConstant kind) { return null; }
		protected GameRecord readHeader(DataInputStream in) throws IOException { return SgfNode.read(in); }
		protected AbstractMessage newBlock(int index, long position, GameRecord record) { return null; }
	}

	@Test
	void chatLineReachesTheOtherRoomPanel() throws Exception {
		int port = startServer();
		Session ann = new Session(port, "ann"), bob = new Session(port, "bob");
		ActionItem annRoom = ann.joinFirstRoom();
		RoomPanel[] panel = new RoomPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			// as ClientWindow shows a joined room, in a window of its own
			panel[0] = new RoomPanel(annRoom, ann, null, new MenuBuilder(ann) {
				protected String getItemLabel(GameRecord g) {
					return null;
				}
			}) {
				protected ContextMenu createView(int flags) {
					return new TreeBoardView(room, connection, flags);
				}
			};
			panel[0].setListener(ann.events::add);
			JFrame frame = new JFrame();
			frame.add(panel[0]);
			frame.pack();
		});
		ActionItem bobRoom = bob.joinFirstRoom();
		ann.await(19);
		assertTrue(shows(panel[0], "bob"));

		bobRoom.sendText("hello", false);
		ann.await(65537);
		String[] text = new String[1];
		SwingUtilities.invokeAndWait(() -> text[0] = chatOf(panel[0]).getTextPane().getText());
		assertTrue(text[0].contains("bob:\u00a0hello"), text[0]);
		assertEquals("hello", ((Marker2) bob.await(17).data).value);

		// ann types an empty line, which is not sent, and then a line
		SwingUtilities.invokeAndWait(() -> {
			CommandField input = chatOf(panel[0]).getInput();
			for (String line : new String[] {"", "hi"}) {
				input.setText(line);
				CommandField.getListener(input).actionPerformed(new ActionEvent(input, 1001, line));
			}
		});
		assertEquals("hi", ((Marker2) bob.await(17).data).value);

		bobRoom.close();
		ann.await(20);
		assertFalse(shows(panel[0], "bob"));
	}

	/** Whether the room's user list shows the user, read on the event thread. */
	private static boolean shows(RoomPanel panel, String name) throws Exception {
		boolean[] found = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			ListModel users = panel.playerList.getItems();
			for (int i = 0; i < users.getSize(); i++)
				found[0] |= ((Identifier) users.getElementAt(i)).name.equals(name);
		});
		return found[0];
	}

	/** The chat pane in the component tree. */
	private static ConsolePane chatOf(Container c) {
		for (Component child : c.getComponents()) {
			ConsolePane pane = child instanceof ConsolePane ? (ConsolePane) child
				: child instanceof Container ? chatOf((Container) child) : null;
			if (pane != null)
				return pane;
		}
		return null;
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
