package org.garbefen.go;

import java.util.Iterator;

/**
 * A board point. There is one instance per point of the 38x38 table, so points compare with ==.
 * The pass point lies off the board at (-1,-1).
 */
public final class Point2 {
    public final int x, y;

    private static final Point2[] table = new Point2[38 * 38];
    /** Neighbour offsets in NeighborIterator's bit order: y-1, x-1, x+1, y+1. */
    private static final int[] offsets = {-38, -1, 1, 38};

    static {
        for (int y = 0; y < 38; y++)
            for (int x = 0; x < 38; x++)
                table[x + y * 38] = new Point2(x, y);
    }

    public static final Point2 PASS = new Point2(-1, -1);

    private Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The point at (x,y). Coordinates off the table give a new point that equals no other.
     */
    public static Point2 get(int x, int y) {
        if (x >= 0 && x < 38 && y >= 0 && y < 38)
            return table[x + y * 38];
        if (x == -1 && y == -1)
            return PASS;
        return new Point2(x, y);
    }

    static Point2[] table() {
        return table;
    }

    static int[] offsets() {
        return offsets;
    }

    public Iterator neighbors(int size) {
        return new NeighborIterator(this, size);
    }

    /**
     * Column letter (no "I") and row counted from the bottom, as SgfParser reads them: (3,15)
     * on 19x19 is "D4".
     */
    public String formatLabel(int size) {
        if (this == PASS)
            return "pass";
        char col = (char)('A' + x);
        if (col >= 'I')
            col++;
        return col + Integer.toString(size - y);
    }
}
