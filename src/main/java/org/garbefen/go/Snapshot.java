/*
 * Extends State with turn data: colour to move, move number, previous colour, last move and pass
 * count, for Game to restore on undo. It also lists the positions Game counted since, so undo can
 * decrement them.
 */
package org.garbefen.go;

import java.util.ArrayList;
import java.util.Iterator;

class Snapshot extends State {
    public final int color;
    public final int moveNumber;
    public final Point2 lastMove;
    /**
     * Stays null until the first addChange.
     */
    private ArrayList changes = null;
    public final int previousColor;
    public final int passes;

    public Snapshot(int[] captures, Point2 koPoint, int koColor, int color, int moveNumber,
	    	    int previousColor, Point2 lastMove, int passes) {
	super(captures, koPoint, koColor);
	this.color = color;
	this.moveNumber = moveNumber;
	this.previousColor = previousColor;
	this.lastMove = lastMove;
	this.passes = passes;
    }

    /**
     * One shared iterator serves every snapshot with no changes.
     */
    private static final Iterator emptyIterator = new ArrayList().iterator();

    public Iterator changeIterator() {
	return changes == null ? emptyIterator : changes.iterator();
    }

    public void addChange(Position2 pos) {
	if (changes == null)
	    changes = new ArrayList(1);
	changes.add(pos);
    }

    public void mergeFrom(State t) {
        mergeFrom((Snapshot)t);
    }

    public void mergeFrom(Snapshot t) {
	super.mergeFrom(t);
	// When this snapshot has no list, it takes the other's list object itself, so later additions
	// here also go into that list.
	if (changes == null)
	    changes = t.changes;
	else if (t.changes != null)
	    changes.addAll(t.changes);
    }
}
