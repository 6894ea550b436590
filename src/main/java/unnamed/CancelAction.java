package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The second button: logs in without a password.
 */
class CancelAction extends AbstractAction {
    private final LoginPanel panel;

    CancelAction(LoginPanel panel, String label) {
        super(label);
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        LoginPanel.loginWithoutPassword(panel);
    }
}
