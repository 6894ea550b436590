/*
 * On each mouse press, stores the popup's invoker as ContextMenu2's source if the popup is visible
 * and the press came from that invoker; any other press clears the source to null.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupDismissListener extends MouseAdapter
{
  private final ContextMenu2 popup;

  private PopupDismissListener(ContextMenu2 popup)
  {
    this.popup = popup;
  }

  public void mousePressed(MouseEvent e) {
    if (this.popup.isVisible()) {
      Object source = e.getSource();
      if (source == this.popup.getInvoker()) {
        ContextMenu2.setSource(this.popup, source);
        return;
      }
    }
    ContextMenu2.setSource(this.popup, null);
  }

  PopupDismissListener(ContextMenu2 popup, Object access)
  {
    this(popup);
  }
}
