/*
 * Ties main window events to the application: closing the window closes the host store, and
 * activation or deactivation sets the window's active flag through MainWindow.setWindowActive.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowStateListener extends WindowAdapter {
    private final ActionStore host;
    private final MainWindow owner;

    WindowStateListener(MainWindow mainwindow, ActionStore store) {
        owner = mainwindow;
        host = store;
    }

    @Override
    public void windowClosing(WindowEvent windowevent) {
        host.close();
    }

    @Override
    public void windowActivated(WindowEvent windowevent) {
        MainWindow.setWindowActive(owner, true);
    }

    @Override
    public void windowDeactivated(WindowEvent windowevent) {
        MainWindow.setWindowActive(owner, false);
    }
}
