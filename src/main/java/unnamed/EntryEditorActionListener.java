/*
 * Hands every action, whatever its command, to the static EntryEditorDialog.apply for the dialog
 * given at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Applies the editor dialog on any action.
class EntryEditorActionListener implements ActionListener {
	EntryEditorActionListener(EntryEditorDialog dialog) { this.dialog = dialog; }

    public void actionPerformed(ActionEvent e) {
			EntryEditorDialog.apply(dialog);
}

private final EntryEditorDialog dialog;
}
