/*
 * Runs Game on a 9x9 board: captures and undo, suicide, simple ko, positional superko, the end
 * after two passes, and resetting through setRules and clear. Moves go through play or pass, which
 * push a snapshot before each move; undo and the ko checks read that history. Colours 0 and 1 are
 * the players, with 0 as black, and colorAt gives 2 for an empty point.
 */
package org.garbefen.go;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import unnamed.Event;
import unnamed.GameEventListener;

class GameTest {
    /** Rules for a 9x9 game under the given rule set (0 Japanese, 1 Chinese, 3 NZ). */
    private static Game game(int ruleType) {
        Rules r = new Rules(9);
        r.setRuleType(ruleType);
        return new Game(r);
    }

    /** Plays as BoardSyncer does: a snapshot before each move. */
    private static boolean play(Game g, int color, int x, int y) {
        g.pushSnapshot();
        // Returns false when the game refuses the move.
        return g.playMove(color, Point2.get(x, y));
    }

    private static void pass(Game g) {
        g.pushSnapshot();
        assertTrue(g.playMove(g.getCurrentColor(), Point2.PASS));
    }

    @Test
    void captureAndUndoOfSeveralMoves() {
        Game g = game(0);
        play(g, 1, 0, 0);
        play(g, 1, 0, 1);
        play(g, 0, 1, 0);
        play(g, 0, 1, 1);
        assertEquals(1, g.groupAt(Point2.get(0, 0)).liberties());
        // Black at (0,2) takes the last liberty and captures both white stones. The black pair
        // then has 5 liberties: (0,0), (0,1), (2,0), (2,1) and (1,2).
        play(g, 0, 0, 2);
        assertEquals(2, g.colorAt(Point2.get(0, 0)));
        assertEquals(2, g.colorAt(Point2.get(0, 1)));
        assertEquals(2, g.getCaptures(0));
        assertEquals(5, g.groupAt(Point2.get(1, 0)).liberties());

        // Undoing three moves removes (0,2), (1,1) and (1,0), brings back the captured pair and
        // resets the capture count, and leaves 2 moves. The white pair then has 3 liberties:
        // (1,0), (1,1) and (0,2).
        g.undoMoves(3);
        assertEquals(1, g.colorAt(Point2.get(0, 0)));
        assertEquals(1, g.colorAt(Point2.get(0, 1)));
        assertEquals(2, g.colorAt(Point2.get(1, 0)));
        assertEquals(2, g.colorAt(Point2.get(1, 1)));
        assertEquals(2, g.colorAt(Point2.get(0, 2)));
        assertEquals(0, g.getCaptures(0));
        assertEquals(2, g.getMoveCount());
        assertEquals(3, g.groupAt(Point2.get(0, 0)).liberties());
    }

    /** Black (0,0) with one liberty at (0,1), which white surrounds. */
    private static Game suicideShape(int ruleType) {
        Game g = game(ruleType);
        play(g, 0, 0, 0);
        play(g, 1, 1, 0);
        play(g, 1, 1, 1);
        play(g, 1, 0, 2);
        return g;
    }

    @Test
    void suicideFollowsTheRules() {
        Game japanese = suicideShape(0);
        // Under rule type 0, checkMove gives 1 for the filling move and playMove refuses it, so
        // the black stone stays.
        assertEquals(1, japanese.checkMove(0, Point2.get(0, 1)));
        assertFalse(play(japanese, 0, 0, 1));
        assertEquals(0, japanese.colorAt(Point2.get(0, 0)));

        // Under rule type 3 the same move is played. It removes both black stones, and they count
        // as captures for colour 1.
        Game nz = suicideShape(3);
        assertTrue(play(nz, 0, 0, 1));
        assertEquals(2, nz.colorAt(Point2.get(0, 0)));
        assertEquals(2, nz.colorAt(Point2.get(0, 1)));
        assertEquals(2, nz.getCaptures(1));
    }

    /** Black has just taken the ko at (2,1); white's retake at (1,1) is pending. */
    private static Game koShape(int ruleType) {
        Game g = game(ruleType);
        play(g, 0, 1, 0);
        play(g, 1, 2, 0);
        play(g, 0, 0, 1);
        play(g, 1, 3, 1);
        play(g, 0, 1, 2);
        play(g, 1, 2, 2);
        play(g, 1, 1, 1);
        // Black at (2,1) captures the white stone at (1,1) and leaves a one-stone ko.
        assertTrue(play(g, 0, 2, 1));
        assertEquals(2, g.colorAt(Point2.get(1, 1)));
        return g;
    }

    @Test
    void simpleKoRefusedThenAllowedAfterAnotherMove() {
        Game g = koShape(0);
        assertEquals(2, g.moveStatus(Point2.get(1, 1)));
        // The immediate retake is refused. After one move elsewhere by each side it is allowed,
        // captures the stone at (2,1), and counts for colour 1.
        assertFalse(play(g, 1, 1, 1));
        play(g, 1, 6, 6);
        play(g, 0, 7, 7);
        assertTrue(play(g, 1, 1, 1));
        assertEquals(2, g.colorAt(Point2.get(2, 1)));
        assertEquals(1, g.getCaptures(1));
    }

    @Test
    void positionalSuperkoRefusesARepeatedBoard() {
        // After two passes the simple ko is gone, so only superko forbids the retake.
        Game japanese = koShape(0);
        pass(japanese);
        pass(japanese);
        assertEquals(0, japanese.moveStatus(Point2.get(1, 1)));

        Game chinese = koShape(1);
        pass(chinese);
        pass(chinese);
        assertEquals(2, chinese.moveStatus(Point2.get(1, 1)));
        assertFalse(play(chinese, 1, 1, 1));
        assertEquals(0, chinese.moveStatus(Point2.get(5, 5)));
    }

    @Test
    void aNewGameWithAKoRulePlaysItsFirstMoveBeforeAnySnapshot() {
        Game g = game(1);
        // playMove succeeds with no pushSnapshot before it, even under rule type 1.
        assertTrue(g.playMove(1, Point2.get(4, 4)));
        assertEquals(1, g.colorAt(Point2.get(4, 4)));
    }

    @Test
    void twoPassesEndTheGame() {
        Game g = game(0);
        final ArrayList types = new ArrayList();
        g.addListener(new GameEventListener() {
            public void onEvent(Event e) {
                types.add(Integer.valueOf(e.type));
            }
        });
        play(g, 0, 4, 4);
        pass(g);
        assertFalse(g.bothPassed());
        pass(g);
        assertTrue(g.bothPassed());
        // Exactly one event of type 5 is recorded over these moves. Undoing the second pass clears
        // bothPassed again.
        assertEquals(1, types.stream().filter(t -> ((Integer)t).intValue() == 5).count());
        g.undo();
        assertFalse(g.bothPassed());
    }

    @Test
    void setRulesStartsWithTheNewRulesColour() {
        Game g = game(0);
        Rules r = new Rules(9);
        // Once these rules with a handicap of 4 are set, colour 1 moves first.
        r.setHandicap(4);
        g.setRules(r);
        assertEquals(1, g.getCurrentColor());
    }

    @Test
    void clearForgetsTheLastMover() {
        Rules r = new Rules(9);
        r.setRuleType(1);
        r.setHandicap(3);
        Game g = new Game(r);
        play(g, 0, 2, 2);
        play(g, 0, 6, 2);
        play(g, 0, 2, 6);
        play(g, 1, 4, 4);
        g.clear();
        // After clear the point (2,2) is free again, and colour 0 can play there.
        assertTrue(play(g, 0, 2, 2));
        assertEquals(0, g.getCurrentColor());
    }
}
