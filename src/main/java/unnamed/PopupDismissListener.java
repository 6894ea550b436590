package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupDismissListener extends MouseAdapter
{
  private final ContextMenu2 popup;

  private PopupDismissListener(ContextMenu2 paramContextMenu2)
  {
    this.popup = paramContextMenu2;
  }

  /**
   * A press on the invoker while the popup is showing is recorded as the pressed invoker. Any
   * other press clears the record.
   */
  public void mousePressed(MouseEvent paramMouseEvent) {
    if (this.popup.isVisible()) {
      Object localObject = paramMouseEvent.getSource();
      if (localObject == this.popup.getInvoker()) {
        ContextMenu2.setSource(this.popup, localObject);
        return;
      }
    }
    ContextMenu2.setSource(this.popup, null);
  }

  /**
   * The access argument is not used.
   */
  PopupDismissListener(ContextMenu2 paramContextMenu2, Object paramAccess)
  {
    this(paramContextMenu2);
  }
}
