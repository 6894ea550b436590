package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.ListModel;

/**
 * A list model kept in the order of its comparator (natural order when it is null), each element
 * at most once. Changes made through the list's own methods are shown after notifyChanged,
 * update or rebuild; after each, updateSeparator runs on the event thread.
 */
public class SortedList extends ArrayList implements ListModel {
	private final Comparator comparator;
	private final ArrayList listeners = new ArrayList();

	public SortedList(Comparator comparator) {
		this.comparator = comparator;
	}

	public Comparator getComparator() {
		return comparator;
	}

	/** Inserts the element in its place; false if it is already there. */
	public boolean add(Object o) {
		if (contains(o))
			return false;
		int i = Collections.binarySearch(this, o, comparator);
		super.add(i < 0 ? -i - 1 : i, o);
		notifyChanged();
		return true;
	}

	/** The elements' look changed: redraw. */
	public void update() {
		notifyChanged();
	}

	/** The elements' order may have changed: sort again. */
	public void rebuild() {
		Collections.sort(this, comparator);
		notifyChanged();
	}

	public void clear() {
		super.clear();
		notifyChanged();
	}

	/** Called after each change; a subclass may add or remove separators here. */
	protected void updateSeparator() {
	}

	public void notifyChanged() {
		ListDataEvent e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0,
			Math.max(size() - 1, 0));
		for (int i = listeners.size() - 1; i >= 0; i--)
			((ListDataListener) listeners.get(i)).contentsChanged(e);
		SwingUtilities.invokeLater(new CallbackRunner(this));
	}

	public int getSize() {
		return size();
	}

	public Object getElementAt(int index) {
		return get(index);
	}

	public void addListDataListener(ListDataListener l) {
		listeners.add(l);
	}

	public void removeListDataListener(ListDataListener l) {
		listeners.remove(l);
	}
}
