/*
 * Drives NewGameDialog as a user would: fields 1 and 2 of its rules panel take the size and
 * handicap text, then ConfirmCloseListener fires with a null event, and the game root the dialog
 * leaves is checked.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.Iterator;
import java.util.Locale;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.garbefen.go.Point2;
import org.junit.jupiter.api.Test;

class NewGameDialogTest {
	/** New game from the first window: names, a 9x9 board and two handicap stones, then OK. */
	@Test
	void twoHandicapStonesGiveTreeWithThoseStones() throws Exception {
		Messages.setBundle(new AprilFoolsSettings("org.garbefen.cgoban.res.Res", Locale.US, false));
		Settings.init(null);
		UIManager.setLookAndFeel(new GoLookAndFeel());
		NewGameDialog[] d = new NewGameDialog[1];
		// All of it runs on the event thread, as Swing components require.
		SwingUtilities.invokeAndWait(() -> {
			d[0] = new NewGameDialog();
			RulesPanel rules = NewGameDialog.rulesPanelOf(d[0]);
			((ButtonedTextField) rules.getField(1)).setText("9");
			((ButtonedTextField) rules.getField(2)).setText("2");
			new ConfirmCloseListener(d[0]).actionPerformed(null);
		});
		EntryStore root = d[0].getGame().root;
		assertEquals(9, root.getRules().getSize());
		assertEquals(2, root.getRules().getHandicap());
		// Moves of type 17 are counted as the stones; exactly two must exist, at (6,2) and (2,6).
		int stones = 0;
		for (Iterator it = root.moves(); it.hasNext(); )
			if (((Move) it.next()).type == 17)
				stones++;
		assertEquals(2, stones);
		assertNotNull(root.findMove(17, Point2.get(6, 2)));
		assertNotNull(root.findMove(17, Point2.get(2, 6)));
	}
}
