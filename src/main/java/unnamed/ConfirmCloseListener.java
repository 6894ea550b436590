/*
 * Closes its NewGameDialog only once the dialog's rules panel accepts every value.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmCloseListener implements ActionListener {
    private final NewGameDialog dialog;

    ConfirmCloseListener(NewGameDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        // When applyAll returns false the dialog stays open, so the user can correct the input;
        // the result is built only after a successful apply.
        if (NewGameDialog.rulesPanelOf(dialog).applyAll()) {
            NewGameDialog.buildResultOf(dialog);
            dialog.dispose();
        }
    }
}
