package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enter in the password field logs in with the password.
 */
class PasswordActionListener implements ActionListener {
    private final LoginPanel panel;

    PasswordActionListener(LoginPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        LoginPanel.loginWithPassword(panel);
    }
}
