/*
 * Routes an action's command string to the application state's executeCommand, so any component
 * wired to it runs the command it carries.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandActionListener implements ActionListener {
    private final MainWindow owner;

    CommandActionListener(MainWindow mainwindow) {
        owner = mainwindow;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        MainWindow.getAppState(owner).executeCommand(actionevent.getActionCommand());
    }
}
