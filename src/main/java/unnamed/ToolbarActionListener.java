/*
 * Sends the owner's handler an event with this item as source and the owner's key and value as
 * type and data. All three are read at click time, so later changes to the owner take effect.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListener
  implements ActionListener
{
  private final ActionItem item;
  private final ActionMenu owner;

  ToolbarActionListener(ActionMenu owner, ActionItem item)
  {
    this.owner = owner;
    this.item = item;
  }

  public void actionPerformed(ActionEvent e) {
    ActionMenu.getHandler(this.owner).onEvent(new Event(this.item, 
      ActionMenu.getKey(this.owner), ActionMenu.getValue(this.owner)));
  }
}
