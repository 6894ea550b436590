package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the given dialog on any action. The window is held but not used.
 */
class DisposeActionListener implements ActionListener {
    private final ButtonDialog2 dialog;
    private final MainWindow owner;

    DisposeActionListener(MainWindow mainwindow, ButtonDialog2 buttonDialog) {
        owner = mainwindow;
        dialog = buttonDialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        dialog.dispose();
    }
}
