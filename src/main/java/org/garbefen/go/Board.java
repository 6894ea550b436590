package org.garbefen.go;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Stack;

import unnamed.EventSource2;

/**
 * Board state per point: colour 0 or 1 is a stone, 2 is empty. Each stone also maps to its Group,
 * and a Zobrist hash of all stones is kept up to date by setColor().
 */
public class Board extends EventSource2 {
    public final int size;
    private final int[][] colors;
    private final Group[][] groups;
    private long hash = 0L;
    /**
     * Indexed [x][y][color]. Built once and shared by every board, so equal positions hash equally
     * across boards.
     */
    private static final long[][][] zobristKeys = createZobristKeys();
    protected int[] captures = new int[2];
    /**
     * When we capture only one stone, we have to make a note of it so we
     * don't recapture it.  If ko is non-null, it's the point that is
     * forbidden to play.  (int)hash is the hash value of the board.
     */
    private Point2 koPoint = null;
    private int koColor;
    private final Point2[] points;

    public Board(int size) {
        this.size = size;
        colors = new int[size][size];
        groups = new Group[size][size];
        points = new Point2[size * size];
        // New int arrays hold 0, which is a stone colour. reset() turns every point to empty (2)
        // before the first move.
        reset();

	// Row-major by y. packColors() and pointIterator() rely on this order.
	for (int y = 0; y < size; y++)
	    for (int x = 0; x < size; x++)
		points[x + (y * size)] = Point2.get(x, y);
    }

    /**
        Place a stone, but don't record it or anything else.  That's
        to be done by Game.  We just update our state.

      @return true on success, false if the point is already occupied.
    **/
    protected boolean placeQuietly(Point2 point, int color, boolean trackCaptures) {
	return placeStoneAndCapture(point, color, trackCaptures, true, null);
    }

    public boolean placeStone(Point2 point, int color, boolean trackCaptures, State state) {
	return placeStoneAndCapture(point, color, trackCaptures, true, state);
    }

    /**
     * Throws on an off-board point or a colour other than 0 or 1. Returns false, changing nothing,
     * if the point is occupied. Suicide is carried out here; legality is checkMove()'s job.
     */
    protected boolean placeStoneAndCapture(Point2 point, int color, boolean trackCaptures,
	               boolean fireEvent, State state) {
	// Check range
	if (point.x < 0 || point.x >= size || point.y < 0 || point.y >= size ||
	    (color != 0 && color != 1))
	    throw new RuntimeException();

	// The point must be empty
	if (colorAt(point) != 2)
	    return false;

	// Any earlier ko ends with this move. Only a single-stone capture below sets a new one.
	koPoint = null;
	int oppColor = StoneUtils.opponent(color);
	Group mainGrp = new Group(color, point);
	if (state != null)
	    state.recordGroupAdded(mainGrp);
	// The stone goes on before the neighbour scan, so clearGroup() on a captured neighbour returns
	// the freed points to this group as liberties.
	setColor(point, color, mainGrp, fireEvent);
	boolean gotCaptures = false;
	// Now we've made the stone sitting on the board real, so check
	// surroundings
	for (Iterator nbrIterator = point.neighbors(size); nbrIterator.hasNext();) {
	    Point2 nbr = (Point2)nbrIterator.next();
	    if (colorAt(nbr) == 2)
		mainGrp.addLiberty(nbr);
	    else if (colorAt(nbr) == color) {
		Group grp2 = groupAt(nbr);
		// Two neighbours may share one group, or be the group already merged in; each group is
		// merged only once.
		if (grp2 != mainGrp) {
		    // The point is now a stone, so it stops being a liberty of the friendly group.
		    grp2.removeLiberty(point);
		    Group newGrp = new Group(mainGrp, grp2);
		    if (state != null) {
			state.recordGroupRemoved(mainGrp);
			state.recordGroupRemoved(grp2);
			state.recordGroupAdded(newGrp);
		    }
		    // The merged group replaces both
		    mainGrp = newGrp;
		    // Set group pointer for all points in mainGrp to mainGroup
		    for (Iterator it = mainGrp.iterator(); it.hasNext();)
			setGroup((Point2)it.next(), mainGrp);
		}
	    } else if (colorAt(nbr) == oppColor) {
		Group oppGrp = groupAt(nbr);
		oppGrp.removeLiberty(point);
		if (oppGrp.liberties() == 0) {
		    // If we only capture one, we can't recapture it right away
		    if (oppGrp.size() == 1) {
			// koColor is the captured colour, the one that isKoAt() then forbids from playing
			// here.
			koPoint = oppGrp.firstPoint();
			koColor = oppColor;
		    }
		    if (state != null)
			state.recordGroupRemoved(oppGrp);
		    if (trackCaptures) {
			// Stays false when events are off, so a quiet placement never fires the captures
			// event.
			gotCaptures = fireEvent;
			captures[color] += oppGrp.size();
		    }
		    clearGroup(oppGrp, fireEvent);
		}
	    }
	}

	// Suicide: remove the placed group if it has no liberties left
    	if (mainGrp.liberties() == 0) {
	    // Suicide removes the placed group, and its stones count as captures for the opponent.
	    clearGroup(mainGrp, fireEvent);
	    if (state != null)
		state.recordGroupRemoved(mainGrp);
    	    if (trackCaptures) {
		gotCaptures = fireEvent;
		captures[oppColor] += mainGrp.size();
	    }
	}

	// Ko only stands if the new stone is alone with a single liberty
	if (koPoint != null && (groupAt(point).liberties() != 1 || groupAt(point).size() != 1))
		koPoint = null;
	if (gotCaptures)
	    fire(1);
	return true;
    }



    /**
        Put a previously removed group back on the board.
    */
    private void restoreGroup(Group grp, boolean fireEvent) {
	grp.recount();
        for (Iterator stoneIterator = grp.iterator(); stoneIterator.hasNext();) {
	    Point2 stone = (Point2)stoneIterator.next();
	    setColor(stone, grp.color, grp, fireEvent);
        }
	// Second pass, run after every stone is coloured, so no stone of this group is counted as its
	// own liberty.
	for (Iterator ptIterator = grp.iterator(); ptIterator.hasNext();) {
	    Point2 pt = (Point2)ptIterator.next();
	    for (Iterator nbrIterator = pt.neighbors(size); nbrIterator.hasNext();) {
		Point2 nbr = (Point2)nbrIterator.next();
		if (colorAt(nbr) == 2)
		    grp.addLiberty(nbr);
		else {
		    Group nbrGroup = groupAt(nbr);
		    if (nbrGroup != null && nbrGroup != grp)
			nbrGroup.removeLiberty(pt);
		}
	    }
	}
    }

    /**
        Remove the given group from the board, giving its points back
        to the neighbouring groups as liberties.
    */
    private void clearGroup(Group grp, boolean fireEvent) {
        grp.recount();
	for (Iterator ptIterator = grp.iterator(); ptIterator.hasNext();) {
	    Point2 pt = (Point2)ptIterator.next();
	    // Each stone is emptied before its neighbours are checked. Stones of grp itself are either
	    // still grp or already null, so only other groups gain the liberty.
	    setColor(pt, 2, null, fireEvent);
	    for (Iterator nbrIterator = pt.neighbors(size); nbrIterator.hasNext();) {
	        Group nbrGroup = groupAt((Point2)nbrIterator.next());
	        if (nbrGroup != null && !nbrGroup.equals(grp))
	            nbrGroup.addLiberty(pt);
            }
	}
    }

    /**
        Try to load the given state
        i.e. do whatever is necessary to make this Board look exactly like it.  Note that often this will
        actually involve removing and adding stones to try to make the difference.
    */
    public void loadState(State t) {
	applyState(t, true);
    }
    /**
        Like loadState(), but fireEvent=false doesn't fire any events.
    */
    protected void applyState(State t, boolean fireEvent) {
	// Ko and captures are copied straight across; the captures event fires only if either count
	// changed.
	koPoint = t.koPoint;
	koColor = t.koColor;
	if (captures[0] != t.getCaptures(0) ||
	    captures[1] != t.getCaptures(1)) {
	    captures[0] = t.getCaptures(0);
	    captures[1] = t.getCaptures(1);
	    if (fireEvent)
		fire(1);
	}
	// Removals run first so the groups put back below see the freed points as liberties.
	for (Iterator it = t.removedGroups(); it.hasNext();)
	    clearGroup((Group)it.next(), fireEvent);
	for (Iterator it = t.addedGroups(); it.hasNext();)
	    restoreGroup((Group)it.next(), fireEvent);
    }




    /******* TRIVIAL UTILITIES ********************************/

    /**
        Get the point color at (x,y), packed into an int
    */
    public final int colorAt(Point2 p) {
	return colors[p.x][p.y];
    }
    /**
        Get the stone group at the given point
    */
    public final Group groupAt(Point2 p) {
        return groups[p.x][p.y];
    }

    private final void setGroup(Point2 p, Group g) {
	groups[p.x][p.y] = g;
    }
    private final void setColor(Point2 p, int color, Group g, boolean fireEvent) {
	groups[p.x][p.y] = g;
        // Only a real colour change touches the hash and dispatches an event; the group pointer is
        // always written.
        if (color != colors[p.x][p.y]) {
		// XOR in the new colour's key and out the old one, so the hash never needs a full rescan.
		hash ^= zobristKeys[p.x][p.y][color] ^
			zobristKeys[p.x][p.y][colors[p.x][p.y]];
		colors[p.x][p.y] = color;
		if (fireEvent)
		    dispatch(0, p);
	}
    }

    public final int getCaptures(int color) {
	return captures[color];
    }

    public Iterator pointIterator() {
        return Arrays.asList(points).iterator();
    }

    /**
        Remove all pieces and reset captures
    */
    public void clear() {
        reset();
    }

    /**
     * Writes the arrays directly, bypassing setColor(), so the hash is zeroed at the end instead
     * of updated per point.
     */
    private void reset() {
        if (captures[0] != 0 || captures[1] != 0) {
            captures[0] = 0;
            captures[1] = 0;
    	    fire(1);
        }
        for (int x = 0; x < size; x++)
            for (int y = 0; y < size; y++)
        	if (colors[x][y] != 2) {
        	    colors[x][y] = 2;
        	    groups[x][y] = null;
		    dispatch(0, Point2.get(x, y));
        	}
        hash = 0L;
    }


    /**
     * Low 32 bits of the Zobrist hash.
     */
    public int hashCode() {
    	return (int)hash;
    }


    /**
        True if the given point is the ko point that the given color may not play.
    */
    public boolean isKoAt(Point2 pt, int color) {
	// Compares points by reference, not with equals().
	return koPoint == pt && koColor == color;
    }

    public Point2 getKoPoint() {
	return koPoint;
    }

    public int getKoColor() {
	return koColor;
    }

    private static long[][][] createZobristKeys() {
        // Fixed seed: the same keys, and therefore the same hashes, on every run.
        Random rand = new Random(5);
        // 38 per side caps the board size; a larger board would index past this table.
        long[][][] keys = new long[38][38][3];
        for (int x = 0; x < 38; x++)
            for (int y = 0; y < 38; y++) {
                keys[x][y][0] = rand.nextLong();
                keys[x][y][1] = rand.nextLong();
                keys[x][y][2] = 0L;
            }
        return keys;
    }

    /**
     * Two bits per point, 16 points per int, in points[] order. For example 19x19 gives 361 points
     * in (361+15)/16 = 23 ints, and the last int holds 9 points.
     */
    public int[] packColors() {
	int[] result = new int[(size * size + 15) / 16];
	int i = 0, bitPos = 0, val = 0;
	for (int p = 0; p < points.length; p++) {
	    val |= colorAt(points[p]) << bitPos;
	    bitPos += 2;
	    if (bitPos == 32) {
		result[i++] = val;
		bitPos = val = 0;
	    }
	}
	if (bitPos != 0)
	    result[i] = val;
	return result;
    }

    public void removeStone(Point2 point) {
	removeStoneAndNotify(point, null);
    }

    /**
     * Removes the whole group, then puts back every other stone quietly. The rest is regrouped
     * without the removed stone and may split into several groups. Only the removed point is
     * dispatched.
     */
    public void removeStoneAndNotify(Point2 point, State state) {
	// Check range
	if (point.x < 0 || point.x >= size || point.y < 0 || point.y >= size)
	    throw new RuntimeException();
        // Removing from an empty point does nothing.
        if (colorAt(point) == 2)
            return;
        Group group = groupAt(point);
        if (state != null)
            state.recordGroupRemoved(group);
	clearGroup(group, false);
        for (Iterator gri = group.iterator(); gri.hasNext();) {
            Point2 p = (Point2)gri.next();
            if (!p.equals(point))
                placeStoneAndCapture(p, group.color, true, false, state);
        }
        dispatch(0, point);
    }

    public void clearKo() {
    	koPoint = null;
    }

    /**
     * Flood fill from point through every point whose colour bit is absent from the colors mask.
     * Points in treatAsColors count as empty (2), but the start point is not checked against that
     * set. If the start point's own colour is masked, the result is empty.
     */
    public HashSet reachableRegion(Point2 point, int colors, HashSet treatAsColors) {
        HashSet result = new HashSet();
        Stack todo = new Stack();
        if ((1 << colorAt(point) & colors) == 0) {
            result.add(point);
            todo.push(point);
        }
        while (!todo.empty()) {
            Point2 n = (Point2)todo.pop();
            for (Iterator iter = n.neighbors(size); iter.hasNext();) {
                Point2 nn = (Point2)iter.next();
                int color = treatAsColors != null && treatAsColors.contains(nn) ?
                       2 : colorAt(nn);
                // result.add() is false for a point already seen, so each point is pushed at most
                // once.
                if ((1 << color & colors) == 0 && result.add(nn))
                    todo.push(nn);
            }
        }
        return result;
    }

    /**
        Get an array of points representing handicap points for
        the given board size.
    */
    public static int[] handicapPoints(int size) {
	// Line coordinates. 19 gives {3, 15, 9}, 13 gives {3, 9, 6}, 9 gives {2, 6}. Even sizes have
	// no centre entry, and sizes under 9 get none.
	if (size < 9)
	    return new int[0];
	int[] pts = new int[2 + (size & 1)];
	pts[0] = size == 9 ? 2 : 3;
	pts[1] = size - 1 - pts[0];
	if (pts.length == 3)
	    pts[2] = size / 2;
	return pts;
    }

}
