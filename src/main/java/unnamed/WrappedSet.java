/*
 * Presents an IntHashMap as a Set. Iteration uses HashTableIterator, the size comes from
 * IntHashMap.countOf, and clear empties the map itself.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;

class WrappedSet extends AbstractSet
{
private final IntHashMap source;
public WrappedSet(IntHashMap source)
{ this.source = source; }


public Iterator iterator()
{ return new HashTableIterator(source); }


public int size()
{ return IntHashMap.countOf(source); }


public void clear()
{ source.clear(); }


} //class WrappedSet
