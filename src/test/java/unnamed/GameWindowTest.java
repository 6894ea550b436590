/*
 * Opens SGF text in a GameWindow inside a ContentWindow on the event thread. It then drives the
 * window through its action map as key presses would. Results are read back from the board's point
 * buttons, the comment area, the clocks and the node list. Each test writes its game to a
 * temporary file, and every window is disposed after it, so each test starts with a fresh window.
 * Most checks run inside invokeAndWait so they read Swing state on its own thread.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.garbefen.go.Point2;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A game file opened in its window as MainWindow.openFileInWindow does it, replayed and navigated
 * as the user does it.
 */
class GameWindowTest {
	/**
	 * White's corner stone at aa has liberties only at ab and ba; black already holds ba, so B[ab]
	 * captures it. The move node then splits into a marked-up W[ee] line and a W[gg] line named
	 * Second.
	 */
	private static final String GAME = "(;GM[1]FF[4]SZ[9]PB[Black]PW[White]AW[aa]AB[ba]C[Setup]"
			+ ";B[ab]N[Capture](;W[ee]TR[ab]SQ[ba]CR[cc]LB[dd:A]MA[ff]C[Markup])(;W[gg]N[Second]))";

	private GameViewPanel panel;

	@BeforeAll
	static void setUp() {
		StandIn.setUpWindows();
		// Autoplay at full speed: a step every 250 ms
		Settings.put("}~y0y<Z3", 1000);
	}

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	private void open() throws Exception {
		open(GAME);
	}

	private void open(String game) throws Exception {
		File f = File.createTempFile("view", ".sgf");
		f.deleteOnExit();
		try (FileWriter w = new FileWriter(f)) {
			w.write(game);
		}
		SwingUtilities.invokeAndWait(() -> {
			try {
				// Runnable cannot throw checked exceptions, so a parse failure is rethrown
				// unchecked and comes out of invokeAndWait.
				panel = new GameWindow(new SgfFile(f));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			new ContentWindow(1096335315, null, panel);
		});
	}

	private void key(String action) {
		key(action, 0);
	}

	private void key(String action, int modifiers) {
		// Calls the bound action directly with the modifiers in the event, so Shift and Ctrl
		// variants can be tested without real key strokes.
		panel.getActionMap().get(action).actionPerformed(new ActionEvent(panel, 0, "", modifiers));
	}

	private ToolButton at(String sgf) {
		// SGF letters map to zero-based coordinates: "cc" is (2,2).
		return panel.getBoardView().getPointAt(Point2.get(sgf.charAt(0) - 'a', sgf.charAt(1) - 'a'));
	}

	private String comment() {
		return ((JTextArea) ((TextNoteScrollPane) panel.getControls()).getViewport().getView()).getText();
	}

	@Test
	void keysMoveThroughTheTreeAndTheBoardFollows() throws Exception {
		open();
		SwingUtilities.invokeAndWait(() -> {
			// Variant 0 is a black stone, 1 a white one and 2 an empty point, as the setup AW[aa]
			// and AB[ba] and the later capture show.
			assertEquals(1, at("aa").getVariant());
			assertEquals(0, at("ba").getVariant());
			assertEquals("Setup", comment());

			key("c"); // Right: black captures the white corner stone
			assertEquals(2, at("aa").getVariant());
			assertEquals(0, at("ab").getVariant());
			assertEquals(1, panel.getBoard().getCaptures(0));
			// Flag 0x100 marks the last move played; the markup node below adds 4 for TR, 8 for
			// SQ, 16 for CR and 2048 for MA, each on its own point.
			assertEquals(0x100, at("ab").getFlags());

			key("c");
			assertEquals(1, at("ee").getVariant());
			assertEquals(4, at("ab").getFlags());
			assertEquals(8, at("ba").getFlags());
			assertEquals(16, at("cc").getFlags());
			assertEquals(2048, at("ff").getFlags());
			assertEquals("A", at("dd").getText());
			assertEquals(0x100, at("ee").getFlags());
			assertEquals("Markup", comment());

			key("g"); // Down: the next variation
			// Moving to the W[gg] line undoes W[ee] and clears the first line's markup and label.
			assertEquals(2, at("ee").getVariant());
			assertEquals(1, at("gg").getVariant());
			assertEquals(0, at("ab").getFlags());
			assertEquals(null, at("dd").getText());

			key("f"); // Up: back to the first one
			assertEquals(1, at("ee").getVariant());
			assertEquals(2, at("gg").getVariant());

			key("a"); // Home
			assertEquals(1, at("aa").getVariant());
			assertEquals(0, panel.getBoard().getCaptures(0));

			key("d"); // End of the line last followed
			assertEquals(1, at("ee").getVariant());

			key("h"); // Ctrl+Left: previous move node
			assertEquals(2, at("ee").getVariant());
			assertEquals(0, at("ab").getVariant());
		});
	}

	@Test
	void clocksOfATimedRecordShowTheStartAgainAtTheRoot() throws Exception {
		open("(;GM[1]FF[4]SZ[9]TM[60];B[ee]BL[50];W[gc]WL[45];B[cg]BL[40];W[gg]WL[30])");
		SwingUtilities.invokeAndWait(() -> {
			key("d"); // End
			// At the end black's last record is BL[40] and white's is WL[30], so the two clocks
			// hold 40000 + 30000 = 70000 ms.
			assertEquals(70000, panel.getView(0).getClock().getTimeLeft() + panel.getView(1).getClock().getTimeLeft());
			key("a"); // Home: no time recorded on the path
			// TM[60] gives each side 60000 ms.
			assertEquals(60000, panel.getView(0).getClock().getTimeLeft());
			assertEquals(60000, panel.getView(1).getClock().getTimeLeft());
		});
	}

	@Test
	void autoplayRunsUntilStoppedAndNamedNodesListGoesToANode() throws Exception {
		open();
		JSlider[] speed = new JSlider[1];
		SwingUtilities.invokeAndWait(() -> {
			speed[0] = (JSlider) find(panel, JSlider.class);
			assertFalse(speed[0].isShowing());
			key("c", ActionEvent.SHIFT_MASK); // Shift+forward shows the speed slider and plays
			assertTrue(speed[0].isShowing());
		});
		// Waits up to 50 × 100 ms for autoplay to reach B[ab], a black stone at ab.
		for (int i = 0; i < 50 && at("ab").getVariant() != 0; i++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(0, at("ab").getVariant());
			key("e", ActionEvent.CTRL_MASK); // Ctrl+X stops
			assertFalse(speed[0].isShowing());

			NodeListFrame frame = new NodeListFrame(panel.getGameState(), panel);
			ListScrollPane list = (ListScrollPane) find(frame, ListScrollPane.class);
			assertEquals(2, list.getModel().getSize());
			// Sorted by name: Capture, Second
			list.fire(list.getModel().getElementAt(1));
			// Element 1 of the sorted list is Second, the W[gg] node, so gg shows white while
			// B[ab] stays on the board.
			assertEquals(1, at("gg").getVariant());
			assertEquals(0, at("ab").getVariant());
		});
	}

	@Test
	void saveAsKeepsTheCommentBeingTyped() throws Exception {
		open();
		File f = File.createTempFile("saveas", ".sgf");
		f.deleteOnExit();
		SwingUtilities.invokeAndWait(() -> {
			((JTextArea) ((TextNoteScrollPane) panel.getControls()).getViewport().getView()).setText("saveas c");
			((GameWindow) panel).saveTo(f);
		});
		// The text is set but never committed by focus or typing, so the file can hold it only if
		// saving takes the comment area's current text.
		assertTrue(new String(java.nio.file.Files.readAllBytes(f.toPath())).contains("C[saveas c]"));
	}

	/**
	 * Depth-first search returning the first component of the given type, or null.
	 */
	private static Component find(Container c, Class type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return child;
			if (child instanceof Container) {
				Component l = find((Container) child, type);
				if (l != null)
					return l;
			}
		}
		return null;
	}
}
