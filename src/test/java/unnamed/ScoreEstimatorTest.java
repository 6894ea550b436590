/*
 * Feeds positions to ScoreEstimator and reads the ScoreDialog it opens: the first JLabel found
 * holds the margin, and the view's marks tell how points were counted. position() builds a 19x19
 * board split by two full walls with two white stones cut off in black's side; the other tests
 * cover the size check, an empty board and a shape with an unplayable liberty.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.UIManager;

import org.garbefen.go.Game;
import org.garbefen.go.Point2;
import org.garbefen.go.Rules;
import org.junit.jupiter.api.Test;

class ScoreEstimatorTest {
    // Black (0) wall on column 9, white wall on column 10; two white stones at (2,2) and (3,2)
    // lie dead inside black's side.
    private static Game position(int ruleType, float komi) {
        Rules rules = new Rules(19);
        rules.setRuleType(ruleType);
        rules.setKomi(komi);
        Game game = new Game(rules);
        for (int y = 0; y < 19; y++) {
            game.placeQuietly(Point2.get(9, y), 0, false);
            game.placeQuietly(Point2.get(10, y), 1, false);
        }
        int[][] black = {{1, 2}, {2, 1}, {3, 1}, {4, 2}, {2, 4}, {3, 4}, {1, 3}, {4, 3}};
        for (int i = 0; i < black.length; i++)
            game.placeQuietly(Point2.get(black[i][0], black[i][1]), 0, false);
        game.placeQuietly(Point2.get(2, 2), 1, false);
        game.placeQuietly(Point2.get(3, 2), 1, false);
        return game;
    }

    private static ScoreDialog estimate(Game game) {
        // The bundle, settings and font height key must be in place before export opens the
        // dialog.
        Messages.setBundle(new BaseBundle("org.garbefen.cgoban.res.Res", Locale.US, false) {});
        Settings.init(null);
        UIManager.put("org.garbefen.fontH", Integer.valueOf(12));
        new ScoreEstimator().export(game, null, "estimate");
        // Dialogs disposed earlier in the same test stay in getFrames, so isDisplayable filters
        // them out; the search runs from the end of the list.
        Frame[] frames = Frame.getFrames();
        for (int i = frames.length; --i >= 0;)
            if (frames[i] instanceof ScoreDialog && frames[i].isDisplayable())
                return (ScoreDialog) frames[i];
        return null;
    }

    private static String label(Container c) {
        // Depth-first: the first JLabel met in component order wins, each child container being
        // searched fully before its next sibling.
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JLabel)
                return ((JLabel) children[i]).getText();
            if (children[i] instanceof Container) {
                String s = label((Container) children[i]);
                if (s != null)
                    return s;
            }
        }
        return null;
    }

    @Test
    void deadGroupCountsForTheOtherSide() {
        // Territory: white 152 + komi 0.5; black 161 + 2 x 2 for the dead stones.
        ScoreDialog dialog = estimate(position(0, 0.5F));
        assertNotNull(dialog);
        // Traced: black's side is columns 0-8, 171 points, less 10 stones, 161; white's is columns
        // 11-18, 152; 161 + 4 - 152.5 = 12.5.
        assertEquals(NumberFormat.getInstance().format(12.5), label(dialog));
        // Only the top three bits, 0xe0, are compared: 32 on the dead stone, 64 on a point of
        // white's side, none on a live black stone.
        assertEquals(32, dialog.view.getMarkAt(Point2.get(2, 2)) & 0xe0);
        assertEquals(64, dialog.view.getMarkAt(Point2.get(15, 5)) & 0xe0);
        assertEquals(0, dialog.view.getMarkAt(Point2.get(1, 2)) & 0xe0);
        dialog.dispose();

        // Area: white 171 + komi 7.5; black 161 + 27 stones + the 2 dead stones' points.
        dialog = estimate(position(1, 7.5F));
        // Traced: 161 + 27 black stones (19 wall, 8 around) + 2 = 190 against 171 + 7.5 = 178.5, a
        // margin of 11.5.
        assertEquals(NumberFormat.getInstance().format(11.5), label(dialog));
        dialog.dispose();
    }

    @Test
    void onlyNineteenLinesCanBeEstimated() {
        assertFalse(new ScoreEstimator().canExport(new Game(new Rules(9))));
    }

    @Test
    void emptyBoardIsEstimatedAsKomi() {
        Rules rules = new Rules(19);
        rules.setKomi(6.5F);
        ScoreDialog dialog = estimate(new Game(rules));
        assertNotNull(dialog);
        assertEquals(NumberFormat.getInstance().format(6.5), label(dialog));
        dialog.dispose();
    }

    @Test
    void unplayableLibertyDoesNotStallTheReading() {
        // X black (0), O white (1); row i is y = i, column j is x = j.
        String[] rows = {
            "...................",
            "...O...............",
            "..X.O..............",
            ".X.OX..............",
            ".X..X..............",
            "..XX...............",
            "...................",
            "O.X................",
            "XO.................",
            ".O.................",
            ".X................."};
        Game game = new Game(new Rules(19));
        for (int y = 0; y < rows.length; y++)
            for (int x = 0; x < 19; x++)
                if (rows[y].charAt(x) != '.')
                    game.placeQuietly(Point2.get(x, y), rows[y].charAt(x) == 'X' ? 0 : 1, false);
        // The test passes as long as the reading finishes and a dialog appears; its contents are
        // not checked.
        ScoreDialog dialog = estimate(game);
        assertNotNull(dialog);
        dialog.dispose();
    }
}
