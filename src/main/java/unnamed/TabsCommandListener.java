/*
 * Forwards every action to GameChatPanel.flushPendingOf for its panel; the event itself is never
 * examined.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TabsCommandListener
  implements ActionListener
{
  private final GameChatPanel tabs;

  TabsCommandListener(GameChatPanel tabs)
  {
    this.tabs = tabs;
  }

  public void actionPerformed(ActionEvent e) {
    GameChatPanel.flushPendingOf(this.tabs);
  }
}
