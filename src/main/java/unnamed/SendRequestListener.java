/*
 * Each action closes the window the holder kept from the previous action and stores a new
 * MarkingDialog for the panel in its place.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendRequestListener implements ActionListener
{
  private final WindowHolder sender = new WindowHolder();
  private final GameViewPanel context;

  SendRequestListener(GameViewPanel context)
  {
    this.context = context;
  }

  public void actionPerformed(ActionEvent e) {
    this.sender.closeWindow();
    this.sender.setWindow(new MarkingDialog(this.context));
  }
}
