package unnamed;

import java.util.Iterator;

/**
 * Iterates the board's moves. Any call throws if the move count changed other than through this
 * iterator's remove.
 */
class CheckedIterator implements Iterator
{
private int index, size;
private final Board owner;

public CheckedIterator(Board owner)
{ this.owner = owner; index = -1; size = Board.getCount(owner); }


public Object next()
{ if (Board.getCount(owner) != size) throw new RuntimeException();
   return Board.getMoves(owner)[++index]; }


public boolean hasNext()
{
   if (Board.getCount(owner) != size) throw new RuntimeException();
   return index+1 < size;
}


/**
 * next must come before remove, because index starts at -1.
 */
public void remove()
{
   if (Board.getCount(owner) != size) throw new RuntimeException();
   Move oldMove = Board.getMoves(owner)[index];
   for (int i = index+1; i < size; ++i) Board.getMoves(owner)[i-1] = Board.getMoves(owner)[i];
   // Keeps size and index in step with the shifted array, so next returns the move after the
   // removed one.
   --size; Board.decrementCount(owner); --index;
   Board.fireEvent(owner, 1, oldMove);
   // removing a type 17 move may also remove the matching type 16 move
   if (oldMove.type == 17
    && owner.removeMove(new Move(16, oldMove.getValue())))
   {
      // the matching move was removed as well
      --index; --size;
   }
} //remove

} //class CheckedIterator
