/*
 * Fail-fast iterator over IntHashMap entries that walks the bucket array in index order and
 * follows each bucket's chain before moving on. It holds the next entry ahead of time and throws
 * ConcurrentModificationException if modCount changed other than through its own remove.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

class HashTableIterator implements Iterator {
	private final IntHashMap table;
	int index;
	IntEntry lastEntry;
	int expectedModCount;
	IntEntry nextEntry;

	public HashTableIterator(IntHashMap table) {
		this.table = table;
		expectedModCount = table.modCount;
		nextEntry = null;
		index = 0;
		// Positions nextEntry at the first non-empty bucket; an empty table leaves it null, so
		// hasNext is false at once.
		while (index < IntHashMap.tableOf(table).length) {
			if (IntHashMap.tableOf(table)[index] != null) {
				nextEntry = IntHashMap.tableOf(table)[index];
				break;
			}

			index++;
		}

	}

	public boolean hasNext() {
		return nextEntry != null;
	}

	public Object next() {
		if (table.modCount != expectedModCount) throw new ConcurrentModificationException();

		lastEntry = nextEntry;

		if (nextEntry != null) {
			nextEntry = nextEntry.next;
			while (nextEntry == null) {
				if (++index >= IntHashMap.tableOf(table).length) break;
				nextEntry = IntHashMap.tableOf(table)[index];
				}
		}

		return lastEntry;
	}

	public void remove() {
		if (lastEntry == null) throw new IllegalStateException();

		if (table.modCount != expectedModCount) throw new ConcurrentModificationException();

		table.removeInt(lastEntry.key);
		lastEntry = null;
		// Resyncs with the map's count so this iterator's own removal does not trip the check.
		expectedModCount = table.modCount;
	}
}
