/*
 * Seat panel whose views are TreeBoardView instances, each built from the observer, store and
 * index given to createView.
 */
package unnamed;

class ViewFactory extends SeatPanel {
   private final MainWindow2 owner;

   ViewFactory(MainWindow2 owner, ActionStore context, RemoteObserver observer) {
      super(context, observer);
      this.owner = owner;
   }

   public ContextMenu createView(RemoteObserver observer, ActionStore context, int index) {
      return new TreeBoardView(observer, context, index);
   }
}
