/*
 * Lists the up-to-four board neighbours of a point that lie inside the grid, in a fixed order;
 * Board and Game use it through Point2.neighbors to walk the adjacent points.
 */
package org.garbefen.go;

import java.util.Iterator;

class NeighborIterator implements Iterator {
    private int n;
    private final int bitset;
    private final Point2 central;

    public NeighborIterator(Point2 central, int gridSize) {
        this.central = central;
        n = 0;
        // Bit 0 is the neighbour above (y-1), bit 1 left, bit 2 right and bit 3 below; edge and
        // corner points leave the missing sides unset.
        int bits = 0;          // bits:    3
        if (central.y > 0)     //          12
            bits |= 1;         //           0
        if (central.x > 0)
            bits |= 2;
        if (central.x < gridSize - 1)
            bits |= 4;
        if (central.y < gridSize - 1)
            bits |= 8;
        this.bitset = bits;
    }
    public boolean hasNext() {
        // True while some set bit sits at position n or higher; for a corner (0,0) on size 9 the
        // bitset is 12, so n runs 2, 3, then 16 <= 12 stops.
        return (1 << n) <= bitset;
    }
    public Object next() {
        while ((bitset & (1 << n)) == 0)
            if (++n > 4)
                throw new IllegalStateException();
        // Point2's table uses a row stride of 38, not gridSize.
        return Point2.table()[central.x + central.y * 38 +
                Point2.offsets()[n++]];
    }
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
