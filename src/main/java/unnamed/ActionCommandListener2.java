package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Forwards action commands to the owning panel together with a button index */
class ActionCommandListener2 implements ActionListener {
    /** Button we're for */
    private final int index;

    /** Panel we're controlling */
    private final RulesPanel owner;

    ActionCommandListener2(RulesPanel owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    public void actionPerformed(ActionEvent e) {
        // Passes the stored index along with the command, so one owner can serve several buttons.
        RulesPanel.reportError(owner, index, e.getActionCommand());
    }
}
