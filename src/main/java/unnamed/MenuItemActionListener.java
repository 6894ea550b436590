/*
 * Turns a menu click into a join of the item's timestamp. It goes through the MenuBuilder's source
 * when hasFlag2 is set, and otherwise through the window with hasFlag1 passed along.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuItemActionListener
  implements ActionListener
{
  private final GameRecord item;
  private final ActionItem window;
  private final MenuBuilder factory;

  MenuItemActionListener(MenuBuilder factory, GameRecord item, ActionItem window)
  {
    this.factory = factory;
    this.item = item;
    this.window = window;
  }

  public void actionPerformed(ActionEvent e) {
    if (this.item.hasFlag2())
      MenuBuilder.getMenuSource(this.factory).joinGame(this.item.timestamp);
    else
      this.window.join(this.item.timestamp, this.item.hasFlag1());
  }
}
