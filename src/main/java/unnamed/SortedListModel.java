package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.AbstractListModel;

/**
 * A list model kept in the order of a comparator, each element at most once.
 */
public class SortedListModel extends AbstractListModel implements Iterable {
	private final ArrayList items = new ArrayList();
	private final Comparator comparator;

	public SortedListModel(Comparator comparator) {
		this.comparator = comparator;
	}

	public int getSize() {
		return items.size();
	}

	public Object getElementAt(int index) {
		return items.get(index);
	}

	public Comparator getComparator() {
		return comparator;
	}

	/** Inserts the element in its place; false if it is already there. */
	public boolean add(Object o) {
		if (items.contains(o))
			return false;
		int i = Collections.binarySearch(items, o, comparator);
		if (i < 0)
			i = -i - 1;
		items.add(i, o);
		fireIntervalAdded(this, i, i);
		return true;
	}

	public void remove(Object o) {
		int i = items.indexOf(o);
		if (i >= 0) {
			items.remove(i);
			fireIntervalRemoved(this, i, i);
		}
	}

	/** The element changed in a way that may move it. */
	public void update(Object o) {
		if (items.contains(o)) {
			remove(o);
			add(o);
		}
	}

	/** The element's look changed (for example it became the current one): redraw its row. */
	public void select(Object o) {
		int i = items.indexOf(o);
		if (i >= 0)
			fireContentsChanged(this, i, i);
	}

	/** Sorts again, after the comparator changed. */
	public void sort() {
		Collections.sort(items, comparator);
		refresh();
	}

	/** Redraws every row. */
	public void refresh() {
		if (!items.isEmpty())
			fireContentsChanged(this, 0, items.size() - 1);
	}

	/** Iterates over a copy, so the model may change meanwhile. */
	public Iterator iterator() {
		return new ArrayList(items).iterator();
	}
}
