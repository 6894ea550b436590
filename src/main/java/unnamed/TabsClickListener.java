/*
 * Passes each mouse click, with its event, to GameChatPanel.handleClick for its panel.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TabsClickListener extends MouseAdapter
{
  private final GameChatPanel tabs;

  TabsClickListener(GameChatPanel tabs)
  {
    this.tabs = tabs;
  }

  public void mouseClicked(MouseEvent e) {
    GameChatPanel.handleClick(this.tabs, e);
  }
}
