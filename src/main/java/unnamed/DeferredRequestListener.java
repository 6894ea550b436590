/*
 * Waits for an ActionItem to be ready, then runs store action 109 once with the item, the target
 * node and the flag. If the item is already ready, the constructor runs it at once; otherwise it
 * registers and waits for event 78. A null item or node does nothing.
 */
package unnamed;

class DeferredRequestListener implements GameEventListener {

  private GameNode target;
  
  private boolean flag;
  
  public DeferredRequestListener(ActionStore store, ActionItem item, GameNode node, boolean flag) {
    this.store = store;
    if (item == null || node == null)
      return; 
    this.target = node;
    this.flag = flag;
    if (item.isReady()) {
      onEvent(new Event(item, 78));
    } else {
      item.addListener(this);
    } 
  }
  
  public void onEvent(Event event) {
    if (event.type == 78) {
      ActionItem actionItem = (ActionItem)event.source;
      // Unregisters before running the action, so a later event 78 can't run it twice.
      actionItem.removeListener(this);
      ActionStore.execute(this.store, 109, new Object[] { actionItem, this.target, new Boolean(this.flag) });
    } 
  }
  
  private final ActionStore store;
}
