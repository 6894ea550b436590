/*
 * A Swing action, shown under the given name, that brings the stored frame in front of other
 * windows when it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

class FrontFrameAction extends AbstractAction {

  FrontFrameAction(GameView view, String name, JFrame frame) {
    super(name);
    this.view = view;
    this.frame = frame;
  }
  
  public void actionPerformed(ActionEvent event) {
    this.frame.toFront();
  }
  
  private final GameView view;
  
  private final JFrame frame;
}
