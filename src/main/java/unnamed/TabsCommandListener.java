package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TabsCommandListener
  implements ActionListener
{
  private final GameChatPanel tabs;

  TabsCommandListener(GameChatPanel paramGameChatPanel)
  {
    this.tabs = paramGameChatPanel;
  }

  public void actionPerformed(ActionEvent paramActionEvent) {
    // The event itself is not used; the panel flushes whatever it has pending.
    GameChatPanel.flushPendingOf(this.tabs);
  }
}
