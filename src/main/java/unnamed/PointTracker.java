package unnamed;

import java.awt.Point;

/**
 * This class keeps a start point and the first two points added to it, and
 * counts every point added.
 */
class PointTracker {

	public PointTracker(GoBoard b, Point p) {
		board = b;
		start = p;
		first = null;
		second = null;
		count = 0;
	}

	/**
	 * Every call is counted, but only the first two points are kept.
	 */
	public void add(Point p) {
		count++;
		if (first == null)
			first = p;
		else if (second == null)
			second = p;
	}

	public void clear() {
	}

	Point first, second;
	public int count;
	Point start;
	private final GoBoard board;
}
