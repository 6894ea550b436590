/*
 * Walks an IntHashSet bucket by bucket, following each chain before moving to the next non-empty
 * bucket. It keeps one node ahead in nextEntry. Any change to the set not made through remove
 * causes ConcurrentModificationException on the next call.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

public class SetIterator implements Iterator {
    int index = 0;
    Node lastEntry;
    Node nextEntry;
    int expectedModCount;
    private final IntHashSet set;

    public SetIterator(IntHashSet set) {
        this.set = set;
        this.expectedModCount = set.modCount;
        // Finds the first non-empty bucket; for an empty set nextEntry stays null and hasNext is
        // false.
        for (this.nextEntry = null, this.index = 0; this.index < IntHashSet.tableOf(set).length; ++this.index) {
            if (IntHashSet.tableOf(set)[this.index] != null) {
                nextEntry = IntHashSet.tableOf(set)[this.index];
                break;
            }
        }
    }

    public boolean hasNext() {
        return this.nextEntry != null;
    }

    public int nextKey() {
        if (this.set.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
        this.lastEntry = this.nextEntry;
        if (this.nextEntry != null) {
            // Steps along the chain, then skips to the next non-empty bucket, leaving nextEntry
            // null at the end.
            for (this.nextEntry = this.nextEntry.next; this.nextEntry == null && ++this.index < IntHashSet.tableOf(this.set).length; this.nextEntry = IntHashSet.tableOf(this.set)[this.index])
                ;
        }
        return this.lastEntry.value;
    }

    public Object next() {
        return new Integer(this.nextKey());
    }

    public void remove() {
        if (this.lastEntry == null) {
            throw new IllegalStateException();
        }
        if (this.set.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
        // The set's removeInt bumps modCount, so the expected count is resynced. lastEntry is
        // cleared, so a second remove throws IllegalStateException.
        this.set.removeInt(this.lastEntry.value);
        this.lastEntry = null;
        this.expectedModCount = this.set.modCount;
    }
}
