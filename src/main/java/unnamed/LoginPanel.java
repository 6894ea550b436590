/*
 * Login form with user and password fields, a status area and buttons. Submitting validates the
 * trimmed user name, saves it and, when the stored remember setting is true, the password in
 * Settings, disables the buttons and fires a "Login" action at the listener, which can then read
 * getUserName and getPassword. setControlsEnabled switches the buttons and status text, and the
 * first paint queues a focus request. Static bridges give helper actions access to the fields and
 * submit paths.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

public class LoginPanel extends JPanel {
    /**
     * Tracks the current state so setControlsEnabled acts only on a change.
     */
    private boolean enabled;
    private final CommandField userField = new CommandField(10);
    private final JPasswordField passwordField = new JPasswordField(10);
    private final JButton loginButton;
    private final JButton cancelButton;
    private final JButton extraButton;
    private final OutputPane progressPanel;
    private ActionListener listener;
    /**
     * userName and password are set only by a successful login call and stay null until then.
     */
    private String userName = null;
    private String password = null;
    private boolean painted = false;

    public LoginPanel(ActionListener actionlistener) {
        super(new TableLayout());
        this.setOpaque(false);
        enabled = true;
        listener = actionlistener;
        progressPanel = new OutputPane();
        this.add("xGrow=t,yGrow=t", progressPanel);
        JPanel panel = ManagedFrame.createPanel(new TableLayout());
        this.add("x=0,yGrow=f", panel);
        panel.add("xSpan=2", new WrappedTextArea(Messages.getString(-903340698), 25));
        panel.add("x=0,xSpan=1", new JLabel(Messages.getString(-903340680)));
        panel.add("xGrow=t", userField);
        // The last user name is restored from Settings.
        userField.setText(Settings.get(".Zu`kdP&", ""));
        panel.add("x=0,xGrow=f", new JLabel(Messages.getString(-903340650)));
        panel.add(passwordField);
        passwordField.addActionListener(new PasswordActionListener(this));
        // The saved password is filled in only when the stored boolean setting is true.
        if (Settings.get("m'~8UDTe", false)) {
            passwordField.setText(Settings.get("W'*Diq8", ""));
        }
        JPanel panel1 = new JPanel(new TableLayout());
        panel1.setOpaque(false);
        this.add("x=0", panel1);
        panel1.add("xGrow=t", loginButton = new JButton(new LoginAction(this, Messages.getString(1436228518))));
        panel1.add(cancelButton = new JButton(new CancelAction(this, Messages.getString(-903340715))));
        // The extra button exists only when Messages.isAppletMissing() is true, and it receives
        // the outer listener as well.
        if (Messages.isAppletMissing()) {
            extraButton = new JButton(new ExtraAction(this, Messages.getString(1436228510), actionlistener));
            panel1.add(extraButton);
        } else {
            extraButton = null;
        }
    }

    public void setListener(ActionListener actionlistener) {
        listener = actionlistener;
    }

    private void submitWithPassword() {
        login(userField.getText().trim(), new String(passwordField.getPassword()));
    }

    /**
     * Submits with a null password; login then saves no password and getPassword returns null.
     */
    private void submitWithoutPassword() {
        login(userField.getText().trim(), null);
    }

    private void login(String name, String pass) {
        // An invalid name leaves stored values untouched and shows an error naming the rejected
        // text.
        if (Identifier.isValidName(name)) {
            userName = name;
            password = pass;
            Settings.put(".Zu`kdP&", name);
            // A password is saved only when one was given and the remember setting is true.
            if (pass != null && Settings.get("m'~8UDTe", false)) {
                Settings.put("W'*Diq8", pass);
            }

            Settings.put(".Zu`kdP&", name);
            // Controls are disabled before the event fires, so a second submit cannot start while
            // the listener works.
            setControlsEnabled(false);
            listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Login"));
        } else {
            new MessageDialog2(
                    Messages.getFormattedString(-903340799, new Object[]{name, Integer.valueOf(10)}));
        }
    }

    public void setControlsEnabled(boolean flag) {
        // Calling with the current state does nothing, so the status text is not reset again.
        if (flag != enabled) {
            enabled = flag;
            if (enabled) {
                progressPanel.restoreDefault();
            } else if (!Messages.isAppletMissing()) {
                progressPanel.showText(Messages.getString(-903340759));
            }
            loginButton.setEnabled(enabled);
            cancelButton.setEnabled(enabled);
            if (extraButton != null) {
                extraButton.setEnabled(enabled);
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // The focus request is queued once, after the first paint, when the panel is on screen.
        if (!painted) {
            painted = true;
            SwingUtilities.invokeLater(new FocusRunnable(this));
        }
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    static JPasswordField getPasswordField(LoginPanel panel) {
        return panel.passwordField;
    }

    static void loginWithoutPassword(LoginPanel panel) {
        panel.submitWithoutPassword();
    }

    static void loginWithPassword(LoginPanel panel) {
        panel.submitWithPassword();
    }

    static CommandField getUserField(LoginPanel panel) {
        return panel.userField;
    }
}
