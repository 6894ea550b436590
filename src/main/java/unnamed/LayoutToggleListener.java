package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The corner button of the node list: switches to the other layout of the current family.
 */
class LayoutToggleListener implements ActionListener {
    private final ToolMenu owner;

    LayoutToggleListener(ToolMenu owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        ToolMenu.toggleDividerModeOf(owner, 1);
        ToolMenu.layoutPanelsOf(owner,
            !((DividerLayoutManager) ToolMenu.hostOf(owner).getLayout()).isSideBySide());
    }
}
