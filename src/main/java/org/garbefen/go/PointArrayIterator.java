/*
 * Iterates over the first length entries of a point array.
 */
package org.garbefen.go;

import java.util.Iterator;

class PointArrayIterator implements Iterator {
    final int length;
    final Point2[] items;
    int pos;
    public PointArrayIterator(Point2[] items, int length) {
        this.items = items;
        this.length = length;
        pos = 0;
    }
    public boolean hasNext() {
        // Slots at index length and beyond are never visited.
        return pos < length;
    }
    public Object next() {
        return items[pos++];
    }
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
