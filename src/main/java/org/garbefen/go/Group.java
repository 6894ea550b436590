package org.garbefen.go;

import java.util.HashSet;
import java.util.Iterator;

/**
 * A chain of stones of one colour and its set of liberties. The stones never change; merging
 * makes a new group.
 */
public class Group {
    public final int color;
    private final Point2[] stones;
    private final HashSet liberties = new HashSet();

    public Group(int color, Point2 p) {
        this.color = color;
        stones = new Point2[] {p};
    }

    public Group(Group a, Group b) {
        color = a.color;
        stones = new Point2[a.stones.length + b.stones.length];
        System.arraycopy(a.stones, 0, stones, 0, a.stones.length);
        System.arraycopy(b.stones, 0, stones, a.stones.length, b.stones.length);
        liberties.addAll(a.liberties);
        liberties.addAll(b.liberties);
    }

    public void addLiberty(Point2 p) {
        liberties.add(p);
    }

    public void removeLiberty(Point2 p) {
        liberties.remove(p);
    }

    public int liberties() {
        return liberties.size();
    }

    public int size() {
        return stones.length;
    }

    public Point2 firstPoint() {
        return stones[0];
    }

    public Iterator iterator() {
        return new PointArrayIterator(stones, stones.length);
    }

    /** Forgets the liberties, before they are counted again from the board. */
    void recount() {
        liberties.clear();
    }
}
