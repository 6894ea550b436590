package unnamed;

/**
 * An object that listens for changes to an SGF node.
 */
public interface NodeListener {
   /**
    * Notifies the listener that a move has been added.
    * @param source source of the change
    * @param m the move that was added to the node
    */
   void onPropertyAdded(EntryStore source, Move m);

   /**
    * Notifies the listener that a move has been removed.
    * @param source source of the change
    * @param m the move that was removed
    */
   void onPropertyRemoved(EntryStore source, Move m);
}
