package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls saveAs(false) on the owning window for any action.
 */
class ClosePanelListener implements ActionListener {

    private final GameWindow owner;

    ClosePanelListener(GameWindow owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.saveAs(false);
    }
}
