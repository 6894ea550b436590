package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Closes the editor dialog on any action.
class DisposeActionListener implements ActionListener {
	DisposeActionListener(EntryEditorDialog dialog) { this.dialog = dialog; }

    /**
     * Ignores the command, so any button wired to this closes the dialog.
     */
    public void actionPerformed(ActionEvent e) { dialog.dispose(); }
    
    private final EntryEditorDialog dialog;
}
