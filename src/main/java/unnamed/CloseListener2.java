package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Disposes the owning frame on any action */
class CloseListener2 implements ActionListener {
    private final NodeListFrame owner;

    CloseListener2(NodeListFrame owner) {
        this.owner = owner;
    }

    /**
     * Any action, whatever its source or command, disposes the frame.
     */
    public void actionPerformed(ActionEvent ev) {
        owner.dispose();
    }
}
