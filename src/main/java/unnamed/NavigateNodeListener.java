package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

/**
 * Popup item of the node list: goes to the node the popup was opened on.
 */
class NavigateNodeListener implements ActionListener {
    private final ToolMenu owner;
    private final JPopupMenu menu;

    NavigateNodeListener(ToolMenu owner, JPopupMenu menu) {
        this.owner = owner;
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent e) {
        ToolMenu.hostOf(owner).selectNode(((StoneWidget) menu.getInvoker()).node);
    }
}
