package org.garbefen.go;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.Messages;

public class Game extends Board {

    private int currentColor, previousColor, moveCount;
    private final HashMap positionCounts = new HashMap();
    private final static Integer one = new Integer(1);
    private int passCount = 0;
    private Rules rules;
    private Point2 lastMove = null;
    private double[] scores;
    private final ArrayList history;
    private Snapshot currentSnapshot;
    private boolean recordAllPositions = false;

    public Game(Rules rules) {
        this(rules, true);
    }

    public Game(Rules rules, boolean keepHistory) {
        super(rules.getSize());
        scores = new double[2];
    	this.history = keepHistory ? new ArrayList() : null;
        this.rules = new Rules(rules);
        // Colour 0 starts unless fixed handicap stones are set up (see Rules.isHandicap()). A
        // previousColor of 2 means no move yet.
        if (rules.isHandicap())
            currentColor = 0;
        else
            currentColor = 1;
        previousColor = 2;
        currentSnapshot = newSnapshot();
    }

    public boolean hasHistory() {
	return history != null;
    }

    public boolean bothPassed() {
	return passCount >= 2;
    }

    public boolean playMove(int color, Point2 p) {
	// Point2.PASS indicates a pass
        if (checkMove(color, p) != 0)
            return false;
        // Records the position as it is before the move, with the side to move.
        recordPosition();
	// Playing out of turn cancels any ko.
	if (color != currentColor) {
	    clearKo();
	    currentColor = color;
	}

	if (p == Point2.PASS) {
            passCount++;
            moveCount++;
            clearKo();
            previousColor = currentColor;
            currentColor = StoneUtils.opponent(currentColor);
            lastMove = p;
            dispatch(3, p);
            // Fires only on reaching exactly two passes in a row.
            if (passCount == 2)
            	fire(5);
	    return true;
	}
	passCount = 0;
	lastMove = p;
	moveCount++;
	// The mover keeps the turn only if the rules are not alternating, moveCount is still below the
	// move limit, and neither currentColor nor previousColor is 1.
	if (rules.isAlternating() || (moveCount >= rules.getMoveLimit() ||
		(currentColor == 1) || (previousColor == 1))) {
	    previousColor = currentColor;
	    currentColor = StoneUtils.opponent(currentColor);
	} else
	    previousColor = currentColor;
	// After the turn update, previousColor is the colour that moved.
	if (!super.placeStone(p, previousColor, true, currentSnapshot))
	    throw new RuntimeException(); // only bad caller or bad variant can cause this
	dispatch(3, p);
	return true;
    }

    /**
        Returns one of
        <UL>
	<LI>0 for a legal move
	<LI>1 for an illegal move
	<LI>2 for a ko
	</UL>
    */
    public final int moveStatus(Point2 p) {
	return checkMove(currentColor, p);
    }
    public int checkMove(int color, Point2 move) {
	if (move == Point2.PASS)
	    return 0;
        if (move.x >= size || move.y >= size)
            return 1;
	if (colorAt(move) != 2)
	    return 1;
	if (isKoAt(move, color))
	    return 2;
	// isolated: no empty point, no own group and no capture next to the move.
	// suicide: the move would leave its group without liberties.
	boolean isolated = true, suicide = true;
	// Stops at the first neighbour that settles both flags.
	for (Iterator nhrIterator = move.neighbors(size); nhrIterator.hasNext();) {
	    Point2 nhr = (Point2)nhrIterator.next();
	    int nhrColor = colorAt(nhr);
	    if (nhrColor == 2) {
		isolated = suicide = false;
		break;
	    } else if (nhrColor == color) {
		isolated = false;
		// A friendly group with another liberty still has one after this move fills the point.
		if (groupAt(nhr).liberties() > 1) {
		    suicide = false;
		    break;
		}
	    } else if (nhrColor == StoneUtils.opponent(color) && groupAt(nhr).liberties() == 1) {
		isolated = suicide = false;
		break;
	    }
	}

	// A lone stone without liberties, or a suicide the rules forbid, is illegal
	if (isolated || (suicide && !rules.isSuicideAllowed()))
	    return 1;
	if (rules.getKoRule() != 0) {
	    if (wouldRepeatPosition(color, move))
		return 2;
	}
	return 0;
    }

    private boolean wouldRepeatPosition(int color, Point2 move) {
        /*
            If the board repeats an earlier position, it's a ko.
        */
        // Play the move quietly, look the position up, then take it back
        Snapshot state = newSnapshot();
	// Tries the move quietly into a fresh snapshot; applyState() below undoes it. The snapshot
	// matches passCount and currentColor, so the Game-level events in applyState() stay silent.
	if (!super.placeStoneAndCapture(move, color, true, false, state))
	    throw new RuntimeException();
	int nextColor = currentColor;
	// Position keys include the colour to move next.
	if (rules.isAlternating() || moveCount + 1 >= rules.getMoveLimit()
		|| currentColor == 1 || previousColor == 1)
	    nextColor = StoneUtils.opponent(currentColor);
	boolean exists = positionCounts.containsKey(
	        new Position2(this, rules, nextColor));
	applyState(state, false);
	return exists;
    }

    /**
     * Positions recorded since the snapshot are dropped before the board is restored. A change in
     * passes fires the pass event, and also 5 if it crosses the two-pass mark. Otherwise a turn
     * change fires 2.
     */
    protected void applyState(State t, boolean fireEvent) {
	boolean bothPassedBefore = false;
	Snapshot t2 = (Snapshot)t;
	int oldColor = currentColor;
	lastMove = t2.lastMove;
	currentColor = t2.color;
	moveCount = t2.moveNumber;
	previousColor = t2.previousColor;
	for (Iterator it = t2.changeIterator(); it.hasNext();) {
	    Object key = it.next();
	    Integer count = (Integer)positionCounts.get(key);
	    if (count == null || count.intValue() <= 1)
		positionCounts.remove(key);
	    else
		positionCounts.put(key, new Integer(count.intValue() - 1));
	}
	super.applyState(t2, fireEvent);
        if (passCount != t2.passes) {
	    bothPassedBefore = passCount >= 2;
	    passCount = t2.passes;
	    dispatch(3, Point2.PASS);
	    if (bothPassedBefore != (passCount >= 2))
		fire(5);
        } else if (currentColor != oldColor)
            fire(2);
    }

    /**
        Return the last move.

        @return the last move, Point2.PASS for a pass, or null if there is none.
    */
    public final Point2 getLastMove() {
	return lastMove;
    }

    /**
        Get the color to move.
    */
    public int getCurrentColor() {
        return currentColor;
    }

    public void setCurrentColor(int color) {
        if (currentColor != color) {
            currentColor = color;
            fire(2);
        }
    }

    public final int getMoveCount() {
        return moveCount;
    }

    public Rules getRules() {
        return new Rules(rules);
    }

    public void setRules(Rules rules) {
    	this.rules = new Rules(rules);
    	clear();
    }



    public void clear() {
	int oldColor = currentColor;
        if (rules.isHandicap())
            currentColor = 0;
        else
            currentColor = 1;
	moveCount = 0;
	previousColor = 2;
	passCount = 0;
	lastMove = null;
	positionCounts.clear();
	if (history != null)
		history.clear();

	super.clear();
	// Taken after the board reset, so the base snapshot holds zero captures and move 0.
	currentSnapshot = newSnapshot();

	if (currentColor != oldColor)
	    fire(2);
    }

    /****** ADDING STONES *************************************/

    public void removeStone(Point2 place) {
        super.removeStoneAndNotify(place, currentSnapshot);
    }

    public boolean placeQuietly(Point2 p2, int color, boolean doCaps) {
        return super.placeStone(p2, color, doCaps, currentSnapshot);
    }

    /**
        Get the score for the given color.
    */
    public final double getScore(int color) {
	return scores[color];
    }

    public final void setScore(int color, double score) {
	scores[color] = score;
        fire(4);
    }

    public boolean isTerminal(int color) {
	if (color == 1) {
            if (rules.getMoveLimit() == 0)
                return moveCount >= 2;
            else if (rules.isAlternating())
                return moveCount > 0;
            else
        	return moveCount > rules.getMoveLimit();
    	} else if (color == 0) {
	    if (rules.getMoveLimit() > 0 && rules.isAlternating())
		return moveCount > 1;
	    return moveCount > 0;
	}
        return false;
    }

    public String describeLastMove() {
	if (lastMove == null)
	    return null;
	return Messages.getFormattedString(-1337055800, new Object[] {
	    new Integer(previousColor), lastMove.formatLabel(size)
	});
    }

    /**
     * Closes the current snapshot; undoMoves() later reloads it.
     */
    public void pushSnapshot() {
        if (history != null)
            history.add(currentSnapshot);
	currentSnapshot = newSnapshot();
    }

    /*
	Undo the last move.
    */
    public final void undo() {
	undoMoves(1);
    }

    /*
	For now, assume moves fits inside the available undos.
    */
    public void undoMoves(int moves) {
	if (moves < 1)
	    return;
	if (moves == 1) {
	    // currentSnapshot holds the state from before the last move.
	    loadState(currentSnapshot);
            currentSnapshot = history == null ? null : (Snapshot)history.remove(history.size() - 1);
	    return;
	}
	history.add(currentSnapshot);
	int oldpoint = history.size() - moves;
        Snapshot t = (Snapshot)history.get(oldpoint);
	for (int i = 1; i < moves; i++) {
	    t.mergeFrom((Snapshot)history.get(oldpoint + i));
	}
	loadState(t);
        currentSnapshot = (Snapshot)history.get(oldpoint - 1);
	history.subList(oldpoint - 1, history.size()).clear();
    }


    private void recordPosition() {
        if (recordAllPositions || rules.getKoRule() != 0) {
            Position2 position = new Position2(this, rules, currentColor);
            // put() returns the previous count; when there was one, the count is overwritten with
            // one more.
            Integer count = (Integer)positionCounts.put(position, one);
            if (count != null)     // Already seen: bump the count
                positionCounts.put(position, new Integer(count.intValue() + 1));
            // Undo takes one off the count for this position, removing the entry at zero.
            currentSnapshot.addChange(position);
	}
    }

    private Snapshot newSnapshot() {
    	return new Snapshot(captures, getKoPoint(), getKoColor(),
		currentColor, moveCount, previousColor, lastMove, passCount);
    }
}
