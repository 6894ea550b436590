/*
 * Hands every event it gets, unchanged, to the view's forwardEvent.
 */
package unnamed;

class ModelEventForwarder implements GameEventListener {

  ModelEventForwarder(GameView view) {
    this.view = view;
  }
  
  public void onEvent(Event event) {
    this.view.forwardEvent(event);
  }
  
  private final GameView view;
}
