/*
 * Sends an action's command string to the application state's dispatchCommand, always with 0 as
 * the int argument and null as the third.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandDispatchListener implements ActionListener {
    private final MainWindow owner;

    CommandDispatchListener(MainWindow mainwindow) {
        owner = mainwindow;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        MainWindow.getAppState(owner).dispatchCommand(actionevent.getActionCommand(), 0, null);
    }
}
