package org.garbefen.go;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Captures and ko at one moment, and a journal of the groups put on and taken off the board since.
 * The iterators are named for what a restore does with them: removedGroups() gives the groups
 * added since (to be taken off), addedGroups() the groups removed since (to be put back).
 */
public class State {
    final Point2 koPoint;
    final int koColor;
    private final int[] captures;
    private final ArrayList added = new ArrayList();
    private final ArrayList removed = new ArrayList();

    public State(int[] captures, Point2 koPoint, int koColor) {
        this.captures = captures.clone();
        this.koPoint = koPoint;
        this.koColor = koColor;
    }

    public int getCaptures(int color) {
        return captures[color];
    }

    public void recordGroupAdded(Group g) {
        added.add(g);
    }

    /** A group added since this state and removed again leaves no trace. */
    public void recordGroupRemoved(Group g) {
        if (!added.remove(g))
            removed.add(g);
    }

    public Iterator removedGroups() {
        return added.iterator();
    }

    public Iterator addedGroups() {
        return removed.iterator();
    }

    /** Takes in the journal of the state that followed this one. */
    public void mergeFrom(State t) {
        for (Iterator it = t.removed.iterator(); it.hasNext();)
            recordGroupRemoved((Group)it.next());
        added.addAll(t.added);
    }
}
