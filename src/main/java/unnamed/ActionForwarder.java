/*
 * Listens for action events and hands the event's source, with the context menu given at
 * construction, to ContextMenu.dispatchAction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder implements ActionListener {
  private final ContextMenu owner;
  
  ActionForwarder (final ContextMenu owner) {
    this.owner = owner;
  }
  
	public void actionPerformed (final ActionEvent evt) {
	  ContextMenu.dispatchAction (owner, evt.getSource ());
  }
}
