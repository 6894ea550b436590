package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListener
  implements ActionListener
{
  private final ActionItem window;
  private final ActionMenu owner;

  ToolbarActionListener(ActionMenu paramActionMenu, ActionItem paramActionItem)
  {
    this.owner = paramActionMenu;
    this.window = paramActionItem;
  }

  public void actionPerformed(ActionEvent paramActionEvent) {
    // The event is built from the owner's key and value at click time, with the item as its
    // source.
    ActionMenu.getHandler(this.owner).onEvent(new Event(this.window, 
      ActionMenu.getKey(this.owner), ActionMenu.getValue(this.owner)));
  }
}
