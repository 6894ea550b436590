/*
 * Forwards each action to the main window's application state, passing the event's action command
 * string to handleCommand; the event itself is otherwise ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionCommandListener implements ActionListener {
    private final MainWindow owner;

    ActionCommandListener(MainWindow mainwindow) {
        owner = mainwindow;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        MainWindow.getAppState(owner).handleCommand(actionevent.getActionCommand());
    }
}
