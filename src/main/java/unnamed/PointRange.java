package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.garbefen.go.Point2;

/**
 * The points of a rectangle, row by row: an SGF compressed point list such as "aa:cc".
 */
class PointRange implements Iterator {
	private final int x1, x2, y2;
	private int x, y;

	PointRange(SgfFile file, int x1, int y1, int x2, int y2) {
		this.x1 = x1;
		this.x2 = x2;
		this.y2 = y2;
		x = x1;
		y = y1;
	}

	public boolean hasNext() {
		return y <= y2;
	}

	public Object next() {
		if (y > y2)
			throw new NoSuchElementException();
		Point2 p = Point2.get(x, y);
		if (++x > x2) {
			x = x1;
			y++;
		}
		return p;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
