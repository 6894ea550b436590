package unnamed;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Set;

/**
 * A hash map that uses ints as keys, stored without boxing.
 */
public class IntHashMap extends AbstractMap {
    /** the table of entries */
    private IntEntry[] table;
    
    /** the number of entries in the map */
    private int count;

    /**
     * Counts the changes made to the map.
     */
    transient volatile int modCount;
  
    /** the size at which to next resize */
    private int threshold;
    
    /** Constructor to create a {@link IntHashMap} with an initial 
     * capacity of 7.
     */
    public IntHashMap() { this(7); }
    
    /** Constructor to create a {@link IntHashMap} with an initial given
     * capacity.
     * @param initCapacity the initial capacity.
     */
    public IntHashMap(int initCapacity) {
        // Capacity is initCapacity/0.75 rounded up and made odd: 7 gives 10, then 11, with
        // threshold 8. A capacity of 0 gives a table of 1 with threshold 0.
        int l = (int) (initCapacity / 0.75 + 0.9999) | 1;
        table = new IntEntry[l];
        threshold = (int) (l * 0.75);
    }
  
  /**
   * @param key int the key to search for.
   * @return whether this contains the specified key.
   */
    public boolean containsIntKey(int key) {
        // Masking the sign bit keeps negative keys at a non-negative index; -1 maps to 2147483647.
        for(IntEntry e = table[(key & 0x7FFFFFFF) % table.length]; e != null; 
			e = e.next) {
            if(e.key == key)
                return true;
        }
        return false;
    }
    
    /** Equivalent to {@link #containsIntKey(int)} with an Integer argument */
    public boolean containsKey(Object key) {
        // A key that is not an Integer throws ClassCastException, and a null key throws
        // NullPointerException.
        return containsIntKey(((Integer) key).intValue());
    }
    
    /** Equivalent of {@link #getInt(int)} with an Integer argument. */
    public Object get(Object key) {
        return getInt(((Integer) key).intValue());
    }
    /** Retrieve an object from a key.
     * @param key the key corresponding to the object to retrieve.
     * @return the object corresponding to the key or <code>null</code> if 
     * no object exists for this key.
     */
    public Object getInt(int key) {
        // A null result cannot tell an absent key from a stored null; use containsIntKey to tell
        // them apart.
        for(IntEntry e = table[(key & 0x7FFFFFFF)%table.length];e != null; 
			e = e.next) {
            if(e.key == key)
                return e.value;
        }
        return null;
    }

    /**
     * Equivalent to {@link #putInt(int, Object)} with an Integer key.
     * @param key the key to add or set the value of.
     * @param value the value to associate with the key or <code>null</code>.
     * @return the old object corresponding to the key or <code>null</code>
     * if it didn't exist.
     */
    public Object put(Integer key, Object value) {
        return putInt(key.intValue(), value);
    }
    
    /**
     * Adds a key or sets its value.
     * @param key the key to add or set the value of.
     * @param value the value to associate with the key or <code>null</code>.
     * @return the old object corresponding to the key or <code>null</code>
     * if it didn't exist.
     */
    public Object putInt(int key, Object value) {
        int index = (key&0x7FFFFFFF) % table.length;
        for(IntEntry e = table[index]; e != null; e = e.next) {
            // Replacing a value leaves modCount unchanged; only changes to the key set bump it.
            if(e.key == key) {
                Object prev = e.value;
                e.value = value;
                return prev;
            }
        }

        modCount++;
        // Growth is checked only when a new key is added. The index is recomputed because the
        // table length changes.
        if(count == threshold) {
            rehash();
            index = (key&0x7FFFFFFF) % table.length;
        }

        // New entries go to the head of their bucket.
        IntEntry e = new IntEntry(key, value, null);
        e.next = table[index];
        table[index] = e;
        count++;
        return null;
    }
    
    /** Equivalent to calling {@link #removeInt(int)} with an Integer
     * version of key.
     */
    public Object remove(Object key) {
        return removeInt(((Integer) key).intValue());
    }
    /**
     * Removes a key and its corresponding object.
     * @param key the key to remove.
     * @return the object corresponding to the key or <code>null</code> if
     * it doesn't exist.
     */
    public Object removeInt(int key) {
        int index = (key & 0x7FFFFFFF)%table.length;
        IntEntry prev = null;
        for(IntEntry e = table[index]; e != null; e = e.next) {
            if(e.key == key) {
                if(prev == null)
                    table[index] = e.next;
                else
                    prev.next = e.next;
                count--;
                modCount++;
                return e.value;
            }
            prev = e;
        }
        return null;
    }
    
    /** @return the size of the map.  */
    public int size() {
        return count;
    }

    /** @return whether the size of the map is 0. */
    public boolean isEmpty() {
        return count == 0;
    }
    
    /** Clear this map. */
    public void clear() {
        modCount++;
        // Clearing keeps the current table length.
        Arrays.fill(table, null);
        count = 0;
    }

    /**
     * Returns a set view of the entries.
     */
    public Set entrySet() {
	return new WrappedSet(this);
    }

    /** Enlarge the map if it's grown too big. */
    private void rehash() {
        // Doubling plus one keeps the length odd: 11 becomes 23, with threshold 17.
        int l = table.length*2+1;
        IntEntry[] t = new IntEntry[l];
        
        for(int i = 0; i < table.length; i++) {
            IntEntry e = table[i];
            while(e != null) {
                IntEntry next = e.next;
                int index = (e.key & 0x7FFFFFFF) % l;
                // Chains come out reversed in their new buckets, so order within a bucket is not
                // kept.
                e.next = t[index];
                t[index] = e;

                e = next;
            }
        }
        table = t;
        threshold = (int) (l * 0.75);
    }

    /** Accessor for the number of entries. */
    static int countOf(IntHashMap m) {
        return m.count;
    }

    /** Accessor for the table of entries. */
    static IntEntry[] tableOf(IntHashMap m) {
        return m.table;
    }
}
