package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TabsClickListener extends MouseAdapter
{
  private final GameChatPanel tabs;

  TabsClickListener(GameChatPanel paramGameChatPanel)
  {
    this.tabs = paramGameChatPanel;
  }

  public void mouseClicked(MouseEvent paramMouseEvent) {
    // The whole click handling is left to the panel.
    GameChatPanel.handleClick(this.tabs, paramMouseEvent);
  }
}
