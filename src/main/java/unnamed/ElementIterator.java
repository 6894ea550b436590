/*
 * Walks a DynamicArray by index and fails fast. Every call compares the array's modification count
 * with the one recorded at creation and throws IllegalStateException on a mismatch.
 */
package unnamed;

import java.util.Iterator;

class ElementIterator implements Iterator
{
  private int index;
  private int expectedModCount;
  private final DynamicArray array;

  private ElementIterator(DynamicArray array)
  {
    this.array = array;
    this.index = 0;
    this.expectedModCount = DynamicArray.getModCount(this.array);
  }

  public boolean hasNext() {
    if (DynamicArray.getModCount(this.array) != this.expectedModCount)
      throw new IllegalStateException();
    return (this.index < DynamicArray.getSize(this.array)); } 
  public Object next() {
    if (DynamicArray.getModCount(this.array) != this.expectedModCount)
      throw new IllegalStateException();
    return DynamicArray.getElements(this.array)[(this.index++)]; } 
  /**
   * Must follow a call to next. Stepping index back makes the next call read the freed slot again,
   * so the element moved there is not skipped. Raising both counts keeps this iterator valid,
   * while other iterators over the array will throw.
   */
  public void remove() {
    if (DynamicArray.getModCount(this.array) != this.expectedModCount)
      throw new IllegalStateException();
    // Move the last element into the freed slot
    DynamicArray.getElements(this.array)[(--this.index)] = DynamicArray.getElements(this.array)[DynamicArray.decrementSize(this.array)];
    DynamicArray.getElements(this.array)[DynamicArray.getSize(this.array)] = null;
    DynamicArray.setModCount(this.array, ++this.expectedModCount);
  }

  ElementIterator(DynamicArray array, DynamicArrayAccess access)
  {
    this(array);
  }
}
