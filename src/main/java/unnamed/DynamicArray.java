package unnamed;

import java.util.AbstractCollection;
import java.util.Iterator;

/**
 * An unordered collection without duplicates, kept in an array. Removal moves the last element
 * into the freed slot. Two arrays are equal when they hold equal elements.
 */
public class DynamicArray extends AbstractCollection {
	private Object[] elements = new Object[4];
	private int size = 0;
	private int modCount = 0;

	public int size() {
		return size;
	}

	/** Returns false when an equal element is already held. */
	public boolean add(Object o) {
		if (contains(o))
			return false;
		if (size == elements.length) {
			Object[] grown = new Object[size * 2];
			System.arraycopy(elements, 0, grown, 0, size);
			elements = grown;
		}
		elements[size++] = o;
		modCount++;
		return true;
	}

	public Iterator iterator() {
		return new ElementIterator(this, null);
	}

	public boolean equals(Object o) {
		if (!(o instanceof DynamicArray))
			return false;
		DynamicArray other = (DynamicArray) o;
		return size == other.size && containsAll(other) && other.containsAll(this);
	}

	public int hashCode() {
		return size;
	}

	static int getModCount(DynamicArray a) {
		return a.modCount;
	}

	static void setModCount(DynamicArray a, int modCount) {
		a.modCount = modCount;
	}

	static int getSize(DynamicArray a) {
		return a.size;
	}

	static Object[] getElements(DynamicArray a) {
		return a.elements;
	}

	/** Drops the last slot from the size and returns its index. */
	static int decrementSize(DynamicArray a) {
		return --a.size;
	}
}
