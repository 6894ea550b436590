/*
 * Rooms seen through Session objects on a fresh StandIn server per test: a RoomPanel in a frame
 * must list members and show chat, and an owner must create a room, change its topic and add
 * members while another member's update is refused. Room events reach each session's events list
 * through the listeners the tests add.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import static unnamed.StandIn.call;
import static unnamed.StandIn.onEdt;

import unnamed.StandIn.Session;

/** Rooms against the stand-in server of stubs/. */
class RoomTest {
	@RegisterExtension
	final StandIn server = new StandIn();

	@BeforeAll
	static void setUp() {
		StandIn.setUpWindows();
	}

	/** Listens to the room of the next event 15 and returns it. */
	private static ActionItem awaitRoom(Session s) throws Exception {
		// The room is the event's source, not its data; adding s.events::add as its listener
		// routes the room's later events into the session's list.
		ActionItem room = (ActionItem) s.await(15).source;
		onEdt(() -> room.addListener(s.events::add));
		return room;
	}

	@Test
	void chatLineReachesTheOtherRoomPanel() throws Exception {
		int port = server.start();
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
				// The view is built from the panel's own room and connection fields.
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

		onEdt(() -> bobRoom.sendText("hello", false));
		ann.await(65537);
		String[] text = new String[1];
		SwingUtilities.invokeAndWait(() -> text[0] = StandIn.find(panel[0], ConsolePane.class).getTextPane().getText());
		assertTrue(text[0].contains("bob:\u00a0hello"), text[0]);
		assertEquals("hello", ((Marker2) bob.await(17).data).value);

		// ann types an empty line, which is not sent, and then a line
		SwingUtilities.invokeAndWait(() -> {
			CommandField input = StandIn.find(panel[0], ConsolePane.class).getInput();
			// The empty line goes first: had it been sent, bob's next type-17 event would carry ""
			// and the assertion below would fail.
			for (String line : new String[] {"", "hi"}) {
				input.setText(line);
				CommandField.getListener(input).actionPerformed(new ActionEvent(input, 1001, line));
			}
		});
		assertEquals("hi", ((Marker2) bob.await(17).data).value);

		onEdt(bobRoom::close);
		ann.await(20);
		assertFalse(shows(panel[0], "bob"));
	}

	/** Whether the room's user list shows the user, read on the event thread. */
	private static boolean shows(RoomPanel panel, String name) throws Exception {
		boolean[] found = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			ListModel users = panel.playerList.getItems();
			// found[0] is ORed over every entry, so order and duplicates do not matter.
			for (int i = 0; i < users.getSize(); i++)
				found[0] |= ((Identifier) users.getElementAt(i)).name.equals(name);
		});
		return found[0];
	}

	@Test
	void ownerCreatesRoomAndEditsItsTopic() throws Exception {
		int port = server.start();
		Session ann = new Session(port, "ann"), bob = new Session(port, "bob");
		onEdt(() -> ann.createItem("Ann's", "first", 0, false, false, ann.events::add));
		assertNull(ann.await(115).data);
		ActionItem room = awaitRoom(ann);
		assertEquals("first", room.getTopic());
		assertTrue(call(() -> room.getMembers().contains(ann.getCurrentUser())));

		onEdt(() -> bob.createItem("ann's", "", 0, false, false, bob.events::add));
		// The first create got null data; this one, named "ann's" and differing only in case, gets
		// Boolean.TRUE instead.
		assertEquals(Boolean.TRUE, bob.await(115).data);
		onEdt(() -> bob.getChannelSet(0).addListener(bob.events::add));
		ActionItem listed;
		// Listings of channel set 0 arrive as type 83, so the loop skips other rooms until
		// "Ann's".
		do
			listed = (ActionItem) bob.await(83).data;
		while (!listed.getName().equals("Ann's"));
		ActionItem bobRoom = listed;
		onEdt(bobRoom::open);
		awaitRoom(bob);

		onEdt(() -> room.update("Ann's", 0, false, false, "second"));
		bob.await(80);
		assertEquals("second", bobRoom.getTopic());
		// not an owner: refused; its sync comes back after the refusal
		onEdt(() -> bobRoom.update("Bob's", 0, false, false, "third"));
		bob.sync();
		onEdt(() -> room.addMember("nobody"));
		// Adding a member answers type 25 with the name; by then bob's refused update, synced
		// earlier, must have left the topic at "second".
		assertEquals("nobody", ann.await(25).data);
		assertEquals("second", room.getTopic());
	}
}
