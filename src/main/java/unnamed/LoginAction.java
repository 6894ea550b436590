package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The login button: logs in with the password.
 */
class LoginAction extends AbstractAction {
    private final LoginPanel panel;

    LoginAction(LoginPanel panel, String label) {
        super(label);
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        LoginPanel.loginWithPassword(panel);
    }
}
