/*
 * The command string names what to request, and the application state is looked up afresh on each
 * event, so the listener keeps only the window.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the action command string to the client's requestDetails.
 */
class SimpleActionListener implements ActionListener {
    private final MainWindow owner;

    SimpleActionListener(MainWindow mainwindow) {
        owner = mainwindow;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        MainWindow.getAppState(owner).requestDetails(actionevent.getActionCommand());
    }
}
