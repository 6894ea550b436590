package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * Each instance carries a fixed index, which is passed on whenever its action fires: the
 * variation holding the current node moves that many places among its siblings.
 */
class NodeClickListener implements ActionListener {
    private final int index;
    private final GameWindow owner;

    public NodeClickListener(GameWindow owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    public void actionPerformed(ActionEvent event) {
        EntryStore node = variationOf(owner.getGameState().getCurrent());
        ArrayList children = new ArrayList(node.parent.getChildren());
        int i = children.indexOf(node);
        children.remove(i);
        children.add(i + this.index, node);
        node.parent.setChildren(children);
    }

    /** The nearest node on the way to the root that has siblings, or null. */
    static EntryStore variationOf(EntryStore node) {
        for (; node.parent != null; node = node.parent)
            if (node.parent.getChildCount() > 1)
                return node;
        return null;
    }
}
