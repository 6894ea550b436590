/*
 * Routes two button commands, matched against localized strings from Messages, to the view's
 * panel. The first sends cancel and then next; the second sends only next; other commands do
 * nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlActionListener implements ActionListener {

  ControlActionListener(GameView view) {
    this.view = view;
  }
  
  public void actionPerformed(ActionEvent event) {
    if (event.getActionCommand().equals(Messages.getString(1436228521))) {
      GameView.panelOf(this.view).sendCancel();
      GameView.panelOf(this.view).sendNext();
    } else if (event.getActionCommand().equals(Messages.getString(1436228522))) {
      GameView.panelOf(this.view).sendNext();
    } 
  }
  
  private final GameView view;
}
