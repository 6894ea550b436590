/*
 * Forwards every action to GameChatPanel.applySelection for its panel, without looking at the
 * event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TabsActionListener
  implements ActionListener
{
  private final GameChatPanel tabs;

  TabsActionListener(GameChatPanel tabs)
  {
    this.tabs = tabs;
  }

  public void actionPerformed(ActionEvent e) {
    GameChatPanel.applySelection(this.tabs);
  }
}
