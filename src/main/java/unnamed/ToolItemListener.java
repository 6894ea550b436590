package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Makes the tool of its menu item the selected one when the item gets selected.
 */
class ToolItemListener implements ItemListener {
    private final ToolMenu owner;
    private final int index;

    ToolItemListener(ToolMenu owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED)
            ToolMenu.setSelectedIndexOf(owner, index);
    }
}
