package unnamed;

/**
 * Puts the focus in the user field, or in the password field when a name is already filled in.
 */
class FocusRunnable implements Runnable {
    private final LoginPanel panel;

    FocusRunnable(LoginPanel panel) {
        this.panel = panel;
    }

    public void run() {
        if (LoginPanel.getUserField(panel).getText().length() == 0) {
            LoginPanel.getUserField(panel).requestFocus();
        } else {
            LoginPanel.getPasswordField(panel).requestFocus();
        }
    }
}
