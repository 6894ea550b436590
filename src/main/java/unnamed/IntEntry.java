/*
 * A Map.Entry keyed by a primitive int, with a next link so entries can form a singly linked
 * chain.
 */
package unnamed;

import java.util.Map;

class IntEntry implements Map.Entry {
  int key;
  Object value;
  IntEntry next;

  IntEntry (final int key, final Object value, final IntEntry next) {
    this.key = key;
    this.value = value;
    this.next = next;
  }

  /**
   * Boxes the key again on each call, so callers get a fresh Integer equal to the key.
   */
  public Object getKey () {
    return new Integer (key);
  }

  public Object getValue () {
    return value;
  }

  public Object setValue (final Object value) {
    final Object previous = this.value;

    this.value = value;

    return previous;
  }

  public boolean equals (final Object arg) {
    if (arg == null  ||  !(arg instanceof Map.Entry))
      return false;
    
    final Map.Entry other = (Map.Entry) arg;
    
    // Equal to any Map.Entry whose key equals the boxed int and whose value matches; a null value
    // matches only null.
    return     new Integer (key).equals (other.getKey ())
            && (value == null ? other.getValue () == null
                              : value.equals (other.getValue ()));
  }
}
