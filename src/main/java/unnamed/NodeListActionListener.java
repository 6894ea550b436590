package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A click on a node of the node list (the node is the event source) makes it current.
 */
class NodeListActionListener implements ActionListener {
    private final ToolMenu owner;

    NodeListActionListener(ToolMenu owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        ToolMenu.hostOf(owner).selectNode((EntryStore) e.getSource());
    }
}
