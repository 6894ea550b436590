package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

/**
 * Popup item of the node list: deletes the node the popup was opened on, with all that follows.
 */
class DeleteNodeListener implements ActionListener {
    private final ToolMenu owner;
    private final JPopupMenu menu;

    DeleteNodeListener(ToolMenu owner, JPopupMenu menu) {
        this.owner = owner;
        this.menu = menu;
    }

    public void actionPerformed(ActionEvent e) {
        EntryStore node = ((StoneWidget) menu.getInvoker()).node;
        if (node.parent != null)
            ToolMenu.gameOf(owner).removeNode(node);
    }
}
