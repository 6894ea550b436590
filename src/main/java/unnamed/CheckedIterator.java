package unnamed;

import java.util.Iterator;

/**
 * Iterates the board's moves. Any call throws if the move count changed other than through this
 * iterator's remove.
 */
class CheckedIterator implements Iterator
{
private int index, size;
private final EntryStore owner;

public CheckedIterator(EntryStore owner)
{ this.owner = owner; index = -1; size = EntryStore.getCount(owner); }


public Object next()
{ if (EntryStore.getCount(owner) != size) throw new RuntimeException();
   return EntryStore.getMoves(owner)[++index]; }


public boolean hasNext()
{
   if (EntryStore.getCount(owner) != size) throw new RuntimeException();
   return index+1 < size;
}


/**
 * next must come before remove, because index starts at -1.
 */
public void remove()
{
   if (EntryStore.getCount(owner) != size) throw new RuntimeException();
   Move oldMove = EntryStore.getMoves(owner)[index];
   for (int i = index+1; i < size; ++i) EntryStore.getMoves(owner)[i-1] = EntryStore.getMoves(owner)[i];
   // Keeps size and index in step with the shifted array, so next returns the move after the
   // removed one.
   --size; EntryStore.decrementCount(owner); --index;
   EntryStore.fireEvent(owner, 1, oldMove);
   // removing a type 17 move may also remove the matching type 16 move
   if (oldMove.type == 17
    && owner.removeMove(new Move(16, oldMove.getPoint())))
   {
      // the matching move was removed as well
      --index; --size;
   }
} //remove

} //class CheckedIterator
