/*
 * Drives a GameWindow the way a user does: through its tool menu, mouse clicks on board points and
 * tree widgets, menu and dialog buttons, and file choosers. It then checks the game tree in memory
 * or as read back from the saved file. Buttons are found by their message text, so the tests
 * follow whatever the message bundle holds. Actions that open a chooser or option pane are queued
 * with invokeLater while the test thread polls for the new component and answers it. All windows
 * are disposed after each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.garbefen.go.Point2;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The editor window as the user drives it: tools, tree view, dialogs, files and printing. */
class GameWindowToolsTest {
	/**
	 * A bare 9×9 game with player names and no moves.
	 */
	private static final String GAME = "(;GM[1]FF[4]SZ[9]PB[Black]PW[White])";

	private GameWindow window;
	private ContentWindow frame;

	@BeforeAll
	static void setUp() {
		StandIn.setUpWindows();
	}

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	private static File write(String sgf) throws Exception {
		File f = File.createTempFile("tools", ".sgf");
		f.deleteOnExit();
		try (FileWriter w = new FileWriter(f)) {
			w.write(sgf);
		}
		return f;
	}

	private void open(SgfFile file) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			window = new GameWindow(file);
			// The frame is kept so tests can check whether closing really disposed it.
			frame = new ContentWindow(1096335315, null, window);
		});
	}

	/**
	 * Runs c on the event thread and returns its result; a checked exception from c is rethrown
	 * unchecked and comes out of invokeAndWait wrapped in an InvocationTargetException.
	 */
	private static <T> T edt(Callable<T> c) throws Exception {
		Object[] r = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				r[0] = c.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return (T) r[0];
	}

	/**
	 * Selects item i of the first menu in the window's menu bar; the tests use these items as the
	 * editing tools in order.
	 */
	private void tool(int i) {
		((JMenuBar) find(window, JMenuBar.class, null)).getMenu(0).getItem(i).setSelected(true);
	}

	/** A click on a point of the board, with the given modifiers (Shift 1, Ctrl 2). */
	private void click(String sgf, int modifiers) {
		ToolButton b = window.getBoardView().getPointAt(pt(sgf));
		// Entered, pressed and released are sent in that order, all carrying the given modifiers.
		MouseEvent e = new MouseEvent(b, MouseEvent.MOUSE_PRESSED, 0, modifiers, 1, 1, 1, false);
		b.mouseEntered(e);
		b.mousePressed(e);
		b.mouseReleased(e);
	}

	private static Point2 pt(String sgf) {
		// Letters count from 'a' as zero-based column and row.
		return Point2.get(sgf.charAt(0) - 'a', sgf.charAt(1) - 'a');
	}

	private EntryStore current() {
		return window.getGameState().getCurrent();
	}

	private static void press(Container c, int textId) {
		((AbstractButton) find(c, AbstractButton.class, Messages.getString(textId))).doClick();
	}

	/** Runs an action later and answers the file chooser it opens with the given file. */
	private void choose(Runnable action, File file) throws Exception {
		// The action is queued rather than waited for: a modal chooser would hold invokeAndWait
		// until answered, and only this thread can answer it.
		SwingUtilities.invokeLater(action);
		JFileChooser chooser = (JFileChooser) waitFor(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// An empty task queued behind the approval makes the work that follows the chooser finish
		// before the test reads any file.
		SwingUtilities.invokeAndWait(() -> { });
	}

	private static Component waitFor(Class type) throws Exception {
		// Polls the showing windows up to 100 times, 50 ms apart, about five seconds, before
		// failing.
		for (int i = 0; i < 100; i++) {
			Component c = edt(() -> {
				for (Window w : Window.getWindows())
					if (w.isShowing() && find(w, type, null) != null)
						return find(w, type, null);
				return null;
			});
			if (c != null)
				return c;
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getName());
	}

	private static Component find(Container c, Class type, String text) {
		// A JMenu keeps its items in its popup, not among its children, so getMenuComponents is
		// used to reach them.
		Component[] children = c instanceof javax.swing.JMenu ? ((javax.swing.JMenu) c).getMenuComponents()
				: c.getComponents();
		for (Component child : children) {
			// When text is given, a match must also be a button with exactly that label.
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
				return child;
			if (child instanceof Container) {
				Component l = find((Container) child, type, text);
				if (l != null)
					return l;
			}
		}
		return null;
	}

	/**
	 * Returns the first showing window holding a matching component, or null if none is there yet;
	 * it does not wait.
	 */
	private static Window windowWith(Class type, String text) throws Exception {
		return edt(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && find(w, type, text) != null)
					return w;
			return null;
		});
	}

	@Test
	void toolsEditTheGameAndSaveKeepsIt() throws Exception {
		File f = write(GAME);
		open(new SgfFile(f));
		SwingUtilities.invokeAndWait(() -> {
			tool(0); // play
			click("cc", 0);
			click("dd", 0);
			assertEquals(pt("dd"), current().getProperty(14).getPoint());
			// The second stone, dd, is played in colour 1, and the pass button then adds a node
			// whose move point is PASS.
			assertEquals(1, current().getProperty(14).getColor());
			window.getBoardView().passButton.doClick();
			assertEquals(Point2.PASS, current().getProperty(14).getPoint());
			click("ee", InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK); // switch the colour to play
			// Ctrl+Shift on a point only changes the colour to play, stored as a type 26 move with
			// colour 0 on the current node.
			assertEquals(0, current().getProperty(26).getColor());
			click("cc", InputEvent.SHIFT_MASK); // where was this stone played?
			// Shift-clicking a stone jumps to the node that played it, here the first move.
			assertEquals(pt("cc"), current().getProperty(14).getPoint());
			click("cc", 0);
			// A click on an occupied point adds nothing, so the current node is still the cc move.
			assertEquals(pt("cc"), current().getProperty(14).getPoint()); // occupied: nothing

			tool(1); // add and remove stones
			click("aa", 0);
			click("ba", InputEvent.SHIFT_MASK);
			click("ab", InputEvent.SHIFT_MASK); // white takes black's last liberty: captured
			// Black's aa had liberties only at ab and ba; with both white it is removed, so aa
			// reads empty (2) and ab white (1).
			assertEquals(2, window.getBoard().colorAt(pt("aa")));
			assertEquals(1, window.getBoard().colorAt(pt("ab")));
			click("ab", 0); // a stone: removed
			// In this tool a plain click on a stone removes it.
			assertEquals(2, window.getBoard().colorAt(pt("ab")));

			tool(2); // dead stones
			click("ba", 0);
			// Dead-stone marks are type 23 moves; the Ctrl+Shift click ends marking and clears
			// them from the node.
			assertNotNull(current().findMove(23, pt("ba")));
			click("ba", InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK); // done
			assertNull(current().getProperty(23));

			tool(3); // triangle, toggled
			click("gg", 0);
			click("gg", 0);
			// A second click on a triangle removes it; the third click puts it back for the save.
			assertNull(current().findMove(20, pt("gg")));
			click("gg", 0);
			tool(4);
			click("gh", 0);
			tool(5);
			click("gi", 0);
			tool(6); // letters
			click("hh", 0);
			click("hi", 0);
			click("ia", InputEvent.SHIFT_MASK); // a label typed in
			// The label prompt is already showing when the click returns, so it is filled with xy
			// and confirmed within this task.
			for (Window w : Window.getWindows())
				if (w instanceof PromptDialog && w.isShowing()) {
					((JTextField) find(w, JTextField.class, null)).setText("xy");
					press(w, 1436228518);
				}
			tool(7); // numbers
			click("ih", 0);
			click("ii", 0);
			click("ii", 0); // on a label: removed
			((JTextArea) ((TextNoteScrollPane) window.getControls()).getViewport().getView()).setText("Edited");
			press(window, 1096335330); // Save
		});
		// The saved file is parsed afresh, so the checks below see only what was written.
		SgfTree tree = new SgfFile(f).gameTree;
		EntryStore cc = tree.root.getChild(0);
		assertEquals(pt("cc"), cc.getProperty(14).getPoint());
		// The first child of cc is the dd move, whose child is the pass carrying the colour
		// switch.
		EntryStore n = cc.getChild(0).getChild(0);
		assertEquals(Point2.PASS, n.getProperty(14).getPoint());
		assertEquals(0, n.getProperty(26).getColor());
		// The stone and mark edits made while cc was current went into a second child of cc.
		n = cc.getChild(1);
		assertEquals(1, n.findMove(17, pt("ba")).getColor());
		assertNull(n.findMove(17, pt("aa")));
		assertNotNull(n.findMove(20, pt("gg")));
		assertNotNull(n.findMove(21, pt("gh")));
		assertNotNull(n.findMove(15, pt("gi")));
		// The letter tool takes successive characters of this message text, one per click.
		assertEquals(Messages.getString(-451068496).substring(0, 1), n.findMove(19, pt("hh")).getText());
		assertEquals(Messages.getString(-451068496).substring(1, 2), n.findMove(19, pt("hi")).getText());
		assertEquals("xy", n.findMove(19, pt("ia")).getText());
		assertEquals("1", n.findMove(19, pt("ih")).getText());
		// The number tool started at 1 on ih; ii was numbered and then cleared by its second
		// click.
		assertNull(n.findMove(19, pt("ii")));
		assertEquals("Edited", n.getProperty(24).getText());
	}

	@Test
	void treeViewGameInfoAndVariationItems() throws Exception {
		// The root has two lines: B[aa] then W[bb], and B[cc].
		open(new SgfFile(write("(;GM[1]FF[4]SZ[9]PB[Black]PW[White](;B[aa];W[bb])(;B[cc]))")));
		SwingUtilities.invokeAndWait(() -> {
			EntryStore root = window.getGameState().root, aa = root.getChild(0), cc = root.getChild(1);
			NodeList list = (NodeList) find(window, NodeList.class, null);
			StoneWidget ccWidget = widget(list, cc);
			MouseEvent e = new MouseEvent(ccWidget, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false);
			ccWidget.mouseEntered(e);
			ccWidget.mousePressed(e);
			ccWidget.mouseReleased(e); // a click selects the node
			assertEquals(cc, current());

			// Tools menu: move the variation up, copy it, paste it under the other one
			Container menu = ((JMenuBar) find(window, JMenuBar.class, null)).getMenu(0);
			// One tools item is disabled with cc selected; pressing another moves cc in front of
			// aa among the root's children.
			assertFalse(find(menu, AbstractButton.class, Messages.getString(1096335312)).isEnabled());
			press(menu, 1096335337);
			assertEquals(cc, root.getChild(0));
			press(menu, 1096335311); // copy
			// Right after the copy the paste item is still disabled; once bb is selected, paste
			// adds the copy under it and selects the pasted node.
			assertFalse(find(menu, AbstractButton.class, Messages.getString(1096335324)).isEnabled());
			window.selectNode(aa.getChild(0));
			press(menu, 1096335324); // paste
			assertEquals(pt("cc"), aa.getChild(0).getChild(0).getProperty(14).getPoint());
			assertEquals(aa.getChild(0).getChild(0), current());

			// The node popup: go to a node, delete a node
			popup(list, aa, -451068467);
			assertEquals(aa, current());
			EntryStore bb = aa.getChild(0);
			popup(list, bb, -451068503);
			// Deleting bb from its popup leaves aa with no children and drops bb's widget from the
			// tree view.
			assertEquals(0, aa.getChildCount());
			assertNull(widget(list, bb));

			// The corner button switches the split between list and controls; Ctrl+L the hints
			javax.swing.JSplitPane split = (javax.swing.JSplitPane) find(window, Preferences2.class, null);
			javax.swing.JScrollPane scroll = (javax.swing.JScrollPane) SwingUtilities.getAncestorOfClass(
					javax.swing.JScrollPane.class, list);
			((AbstractButton) scroll.getCorner(javax.swing.JScrollPane.LOWER_RIGHT_CORNER)).doClick();
			// JSplitPane orientations are 0 and 1, so 1 minus the old one is the other; the split
			// is looked up again after the click.
			assertEquals(1 - split.getOrientation(),
					((javax.swing.JSplitPane) find(window, Preferences2.class, null)).getOrientation());
			// The hint setting is read from BoardPanel statically, so it is taken before the
			// toggle and compared after.
			boolean hints = BoardPanel.isShowHints();
			window.getBoardView().getActionMap().get("U&Z{<m;*").actionPerformed(null);
			assertEquals(!hints, BoardPanel.isShowHints());

			window.menuItem.doClick(); // game info
		});
		// The game-info window is found by its PlayerSelector field, which takes the result text.
		Window info = windowWith(PlayerSelector.class, null);
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) find(info, JTextField.class, null)).setText("Kim"); // white's name
			((JTextField) find(info, PlayerSelector.class, null)).setText("W+R");
			press(info, -478254177); // add a date
		});
		// A separate task lets the date dialog opened by the last press show before it is searched
		// for.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof EntryEditorDialog && w.isShowing()) {
					((JTextField) find(w, JTextField.class, null)).setText("2024-05-06");
					press(w, 1436228518);
				}
			press(info, 1436228518);
			// Confirming the info window stores the date as root property 4 and the result as
			// property 25, which reads W+R back as int 1 and a positive double.
			assertEquals("2024-05-06", window.getGameState().root.getProperty(4).getText());
			Move re = window.getGameState().root.getProperty(25);
			assertEquals(1, re.getInt());
			assertTrue(re.getDouble() > 0);
			// White's name is property 2 at index 1, and the window title is built from it.
			assertEquals("Kim", window.getGameState().root.getProperty(2, 1).getText());
			assertTrue(window.buildTitle().contains("Kim"));
			assertFalse(info.isDisplayable());
		});
	}

	@Test
	void saveAsAndTheClosePrompt() throws Exception {
		SgfTree tree = new SgfTree(); // a new game, not saved yet
		// Only the rules, a 9×9 board, are set on the root, and no file is attached yet.
		tree.root.addMove(new Move(0, new org.garbefen.go.Rules(9)));
		open(new SgfFile(tree));
		File dir = java.nio.file.Files.createTempDirectory("tools").toFile();
		SwingUtilities.invokeAndWait(() -> press(window, 1436228514)); // Close
		// The prompt opened by Close is found by the label of the button the test then presses.
		Window prompt = windowWith(AbstractButton.class, Messages.getString(720104027));
		SwingUtilities.invokeAndWait(() -> press(prompt, 720104027)); // Cancel
		// Cancel leaves the window open.
		assertTrue(frame.isDisplayable());
		SwingUtilities.invokeAndWait(() -> press(window, 1436228514));
		Window prompt2 = windowWith(AbstractButton.class, Messages.getString(1436228521));
		choose(() -> press(prompt2, 1436228521), new File(dir, "game")); // Save asks for a name
		assertFalse(frame.isDisplayable());
		// The chooser was given the bare name game; the file written carries the .sgf ending.
		File saved = new File(dir, "game.sgf");
		assertEquals(9, new SgfFile(saved).gameTree.root.getRules().getSize());

		open(new SgfFile(saved));
		SwingUtilities.invokeAndWait(() -> {
			tool(0);
			click("ee", 0);
		});
		choose(() -> press(window, 1096335332), new File(dir, "copy.sgf")); // Save As
		assertEquals(pt("ee"), new SgfFile(new File(dir, "copy.sgf")).gameTree.root.getChild(0).getProperty(14).getPoint());
		SwingUtilities.invokeAndWait(() -> {
			click("ff", 0);
			press(window, 1436228514);
		});
		Window prompt3 = windowWith(AbstractButton.class, Messages.getString(1436228522));
		SwingUtilities.invokeAndWait(() -> press(prompt3, 1436228522)); // Don't save
		assertFalse(frame.isDisplayable());
		// Don't save left copy.sgf as it was saved after ee, so that move has no child for ff.
		assertEquals(0, new SgfFile(new File(dir, "copy.sgf")).gameTree.root.getChild(0).getChildCount());
	}

	@Test
	void mergeNumberTheMovesAndLabelTheVariations() throws Exception {
		open(new SgfFile(write("(;GM[1]FF[4]SZ[9];B[aa];W[bb];B[cc])")));
		SwingUtilities.invokeAndWait(() -> {
			EntryStore root = window.getGameState().root;
			window.selectNode(root.getChild(0).getChild(0).getChild(0));
			// With the third move selected, numbering labels each stone on the line in order: aa
			// gets 1 and cc gets 3.
			press(window.popupMenu, -451068490); // number the moves
		});
		Window numbers = windowWith(javax.swing.JCheckBox.class, null);
		SwingUtilities.invokeAndWait(() -> {
			press(numbers, 1436228518);
			assertEquals("1", current().findMove(19, pt("aa")).getText());
			assertEquals("3", current().findMove(19, pt("cc")).getText());
			press(window.popupMenu, -451068490);
		});
		Window numbers2 = windowWith(javax.swing.JCheckBox.class, null);
		SwingUtilities.invokeAndWait(() -> {
			press(numbers2, -451068488); // remove them
			assertNull(current().getProperty(19));
		});
		File other = write("(;GM[1]FF[4]SZ[9];B[dd];W[ee])");
		choose(() -> press(window.popupMenu, 1096335339), other); // merge
		EntryStore root = window.getGameState().root;
		// The merged file's line becomes the root's second child, whose next node is W[ee].
		assertEquals(2, root.getChildCount());
		assertEquals(pt("ee"), root.getChild(1).getChild(0).getProperty(14).getPoint());
		SwingUtilities.invokeAndWait(() -> press(window.popupMenu, -451068498)); // label variations
		Window labels = windowWith(javax.swing.JComboBox.class, null);
		SwingUtilities.invokeAndWait(() -> press(labels, 1436228518));
		// Each variation's first move is labelled with the next character of this message text, aa
		// first and dd second.
		assertEquals(Messages.getString(-451068475).substring(0, 1), root.findMove(19, pt("aa")).getText());
		assertEquals(Messages.getString(-451068475).substring(1, 2), root.findMove(19, pt("dd")).getText());
	}

	@Test
	void scoreThenPrintTheBoard() throws Exception {
		open(new SgfFile(write("(;GM[1]FF[4]SZ[9]KM[5.5]AB[aa];W[ii])")));
		SwingUtilities.invokeAndWait(() -> {
			EntryStore root = window.getGameState().root;
			tool(2); // score: the lone black stone owns the board
			// The empty point ii gets a type 22 mark of colour 0, black's.
			assertEquals(0, root.findMove(22, pt("ii")).getColor());
			// Black's 80 is the 81 points less its own stone; white has only the 5.5 komi.
			assertEquals(80.0, window.getBoard().getScore(0));
			assertEquals(5.5, window.getBoard().getScore(1));
			window.selectNode(root.getChild(0)); // the score follows the position
		});
		SwingUtilities.invokeAndWait(() -> {
			EntryStore root = window.getGameState().root;
			assertEquals(0.0, window.getBoard().getScore(0));
			click("aa", 0); // dead: white's territory, and a prisoner
			// With aa dead, white counts the 80 points other than its ii stone, 1 prisoner and 5.5
			// komi: 80 + 1 + 5.5 = 86.5.
			assertEquals(86.5, window.getBoard().getScore(1));
			window.selectNode(root);
		});
		SwingUtilities.invokeAndWait(() -> {
			EntryStore root = window.getGameState().root;
			// Back at the root the mark at ii is still black's, untouched by the dead stone marked
			// on the child.
			assertEquals(0, root.findMove(22, pt("ii")).getColor());
			click("ee", InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK); // done: the marks go
			assertNull(root.getProperty(22));
			tool(0);
		});
		SwingUtilities.invokeLater(() -> press(window.popupMenu, 1096335326));
		JOptionPane none = (JOptionPane) waitFor(JOptionPane.class); // no print service here
		// The option pane's first button dismisses it.
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(none, AbstractButton.class, null)).doClick());
		// 612 × 792 points is a letter page, the paper a default PageFormat assumes, whose
		// 72-point margins leave 468 points of width.
		BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = page.createGraphics();
		g.setColor(java.awt.Color.white);
		g.fillRect(0, 0, 612, 792);
		g.setColor(java.awt.Color.black);
		SgfTree noMoves = new SgfFile(write("(;GM[1]FF[4]SZ[9]AB[aa])")).gameTree; // the rules come from the root
		BoardPrintable printable = edt(() -> new BoardPrintable(noMoves));
		assertEquals(Printable.PAGE_EXISTS, (int) edt(() -> printable.print(g, new PageFormat(), 0)));
		// Only page 0 exists.
		assertEquals(Printable.NO_SUCH_PAGE, printable.print(g, new PageFormat(), 1));
		// 468 points for 9 lines: the stone at aa is centred 26 points into the printable area
		assertTrue((page.getRGB(72 + 26, 72 + 26) & 0xff) < 0x40);
		// Lines are 468 / 9 = 52 points apart; four lines on from aa and 15 points up and left
		// lies inside an empty square, so it is white, while 15 points up on the line itself is
		// black.
		assertEquals(0xffffff, page.getRGB(72 + 26 + 52 * 4 - 15, 72 + 26 + 52 * 4 - 15) & 0xffffff);
		assertEquals(0, page.getRGB(72 + 26 + 52 * 4, 72 + 26 + 52 * 4 - 15) & 0xffffff); // a line
	}

	private void popup(NodeList list, EntryStore node, int item) {
		StoneWidget w = widget(list, node);
		// The last argument marks the press as a popup trigger, so the node's popup opens and its
		// item is then pressed through the frame.
		w.mousePressed(new MouseEvent(w, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, true));
		press(frame, item);
	}

	/**
	 * Finds the tree-view widget showing a node, or null once the node is gone.
	 */
	private static StoneWidget widget(NodeList list, EntryStore node) {
		for (Component c : list.getComponents())
			if (((StoneWidget) c).node == node)
				return (StoneWidget) c;
		return null;
	}
}
