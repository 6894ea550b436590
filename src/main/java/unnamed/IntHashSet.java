/*
 * A set of ints using separate chaining over an array of Node buckets whose length is always odd.
 * Integer objects are boxed and unboxed only at the Set API edge; the int methods do the work. The
 * table grows to 2n+1 buckets once the count reaches three quarters of the capacity. SetIterator
 * walks the buckets through tableOf. It compares modCount to fail fast when the set changes
 * outside the iterator.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;

public class IntHashSet extends AbstractSet {

    /**
     * Bumped by adds, removes and clear, and read by SetIterator to detect changes.
     */
    transient volatile int modCount;
    private int count;
    private int threshold;
    private Node[] table;

    public IntHashSet() {
        this(7);
    }

    public IntHashSet(int initialCapacity) {
        // For the default of 7: 7 / 0.75 + 0.9999 is about 10.33, which truncates to 10, and OR 1
        // gives 11 buckets. The threshold is then 8.
        int tableSize = (int) (initialCapacity / 0.75D + 0.9999D) | 1;
        this.table = new Node[tableSize];
        this.threshold = (int) (tableSize * 0.75D);
    }

    private boolean containsInt(int a) {
        Node node;
        // Masking the sign bit keeps the index non-negative; for -1 it gives 2147483647 % 11 = 1.
        for (node = this.table[(a & Integer.MAX_VALUE) % this.table.length]; node != null; node = node.next) {
            if (node.value == a) {
                return true;
            }
        }

        return false;
    }

    public boolean contains(Object a) {
        // A non-Integer argument throws ClassCastException.
        return this.containsInt(((Integer) a).intValue());
    }

    public boolean add(Object a) {
        return this.addInt(((Integer) a).intValue());
    }

    public boolean addInt(int a) {
        int tableIndex = (a & Integer.MAX_VALUE) % this.table.length;

        Node node;
        for (node = this.table[tableIndex]; node != null; node = node.next) {
            if (node.value == a) {
                // A duplicate is rejected without changing modCount or count.
                return false;
            }
        }

        ++this.modCount;
        // The check runs before the insert, so with 11 buckets the ninth add grows the table to 23
        // buckets with a threshold of 17.
        if (this.count == this.threshold) {
            this.rehash();
            // The bucket must be recomputed because the table length changed.
            tableIndex = (a & Integer.MAX_VALUE) % this.table.length;
        }

        node = new Node(a);
        node.next = this.table[tableIndex];
        this.table[tableIndex] = node;
        ++this.count;
        return true;
    }

    public boolean remove(Object a) {
        return this.removeInt(((Integer) a).intValue());
    }

    public boolean removeInt(int a) {
        int tableIndex = (a & Integer.MAX_VALUE) % this.table.length;
        Node prevEntry = null;

        for (Node currentEntry = this.table[tableIndex]; currentEntry != null; currentEntry =
                currentEntry.next) {
            if (currentEntry.value == a) {
                if (prevEntry == null) {
                    this.table[tableIndex] = currentEntry.next;
                } else {
                    prevEntry.next = currentEntry.next;
                }

                --this.count;
                ++this.modCount;
                return true;
            }

            prevEntry = currentEntry;
        }

        return false;
    }

    public int size() {
        return this.count;
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    /**
     * Empties the buckets but keeps the current table size.
     */
    public void clear() {
        ++this.modCount;

        for (int tableIndex = 0; tableIndex < this.table.length; ++tableIndex) {
            table[tableIndex] = null;
        }

        count = 0;
    }

    private void rehash() {
        // 2n+1 keeps the length odd.
        int newCapacity = this.table.length * 2 + 1;
        Node[] newTable = new Node[newCapacity];

        for (int tableIndex = 0; tableIndex < this.table.length; ++tableIndex) {
            // Existing nodes are relinked rather than reallocated; order within a bucket may
            // change.
            for (Node currentEntry = this.table[tableIndex]; currentEntry != null; ) {
                Node nextEntry = currentEntry.next;
                int newtableIndex = (currentEntry.value & Integer.MAX_VALUE) % newCapacity;
                currentEntry.next = newTable[newtableIndex];
                newTable[newtableIndex] = currentEntry;
                currentEntry = nextEntry;
            }
        }

        this.table = newTable;
        this.threshold = (int) (newCapacity * 0.75D);
    }

    public Iterator iterator() {
        return new SetIterator(this);
    }

    // Gives the iterator access to the bucket table.
    static Node[] tableOf(IntHashSet set) {
        return set.table;
    }
}
