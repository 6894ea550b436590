/*
 * Receives JNLP single-instance activations and forwards each one's arguments to the target as an
 * event of type 0, with the argument array as its data.
 */
package unnamed;

import javax.jnlp.SingleInstanceListener;

class SingleInstanceHandler
implements SingleInstanceListener
{
  private final GameEventListener target;
  private final SingleInstanceManager application;

  SingleInstanceHandler(SingleInstanceManager application, GameEventListener target)
  {
    this.application = application;
    this.target = target;
  }

  public void newActivation(String[] args) {
    this.target.onEvent(new Event(this, 0, args));
  }
}
