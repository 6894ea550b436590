/*
 * Refreshes the view on events of type 2 or 3 and ignores all others.
 */
package unnamed;

class RefreshOnEventListener implements GameEventListener {

  RefreshOnEventListener(GameView view) {
    this.view = view;
  }
  
  public void onEvent(Event event) {
    switch (event.type) {
      case 2:
      case 3:
        this.view.refresh();
        break;
    } 
  }
  
  private final GameView view;
}
