/*
 * Orders Item objects by ascending timestamp; the stored panel plays no part in compare.
 */
package unnamed;

import java.util.Comparator;

/**
 * Compares items.
 *
 */
class ItemComparator implements Comparator {
	private final DateRangePanel panel;

	ItemComparator(DateRangePanel data) {
		panel = data;
	}

	public int compare(Object o1, Object o2) {
		Item i1 = (Item) o1;
		Item i2 = (Item) o2;
		return i1.timestamp > i2.timestamp ? 1 : i1.timestamp == i2.timestamp ? 0 : -1;
	}
}
