package unnamed;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

/** The games of a user's archive, in the order of the comparator. */
class GameListModel extends SortedListModel {
	GameListModel(Comparator comparator) {
		super(comparator);
	}

	public void clear() {
		for (Iterator i = iterator(); i.hasNext();)
			remove(i.next());
	}

	public void setItems(Collection games) {
		clear();
		for (Iterator i = games.iterator(); i.hasNext();)
			add(i.next());
	}
}
