package unnamed;

import javax.jnlp.SingleInstanceListener;

class SingleInstanceHandler
implements SingleInstanceListener
{
  private final GameEventListener target;
  private final SingleInstanceManager application;

  SingleInstanceHandler(SingleInstanceManager paramSingleInstanceManager, GameEventListener paramGameEventListener)
  {
    this.application = paramSingleInstanceManager;
    this.target = paramGameEventListener;
  }

  /**
   * Passes a later launch's arguments to the target as a type 0 event, with this handler as the
   * source and the argument array as the data.
   */
  public void newActivation(String[] paramArrayOfString) {
    this.target.onEvent(new Event(this, 0, paramArrayOfString));
  }
}
