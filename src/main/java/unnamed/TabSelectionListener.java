/*
 * When the selection changes, sets the selected tab's background to null, which restores the
 * default; index -1, meaning no tab is selected, is skipped.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabSelectionListener
  implements ChangeListener
{
  private final GameChatPanel tabs;

  TabSelectionListener(GameChatPanel tabs)
  {
    this.tabs = tabs;
  }

  public void stateChanged(ChangeEvent e) {
    int i = GameChatPanel.getTabPane(this.tabs).getSelectedIndex();
    if (i >= 0)
      GameChatPanel.getTabPane(this.tabs).setBackgroundAt(i, null);
  }
}
