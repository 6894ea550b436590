package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Closes the editor dialog, or the given dialog of the client window, on any action.
class DisposeActionListener implements ActionListener {
	DisposeActionListener(EntryEditorDialog dialog) { this.dialog = dialog; }

    DisposeActionListener(MainWindow mainwindow, ButtonDialog2 buttonDialog) { dialog = buttonDialog; }

    /**
     * Ignores the command, so any button wired to this closes the dialog.
     */
    public void actionPerformed(ActionEvent e) { dialog.dispose(); }
    
    private final Window dialog;
}
