package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * The entries a list shows, kept in the comparator's order. Change it as a list, then call
 * fireChanged so that the list shows the change.
 */
class EntryList extends ArrayList implements javax.swing.ListModel {
	private final Comparator comparator;
	private final EventListenerList listeners = new EventListenerList();

	EntryList(Comparator comparator) {
		this.comparator = comparator;
	}

	/** Sorts the entries and tells the list. */
	void fireChanged() {
		Collections.sort(this, comparator);
		ListDataEvent e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0,
			Integer.MAX_VALUE);
		ListDataListener[] l = listeners.getListeners(ListDataListener.class);
		for (int i = 0; i < l.length; i++)
			l[i].contentsChanged(e);
	}

	public int getSize() {
		return size();
	}

	public Object getElementAt(int index) {
		return get(index);
	}

	public void addListDataListener(ListDataListener l) {
		listeners.add(ListDataListener.class, l);
	}

	public void removeListDataListener(ListDataListener l) {
		listeners.remove(ListDataListener.class, l);
	}
}
