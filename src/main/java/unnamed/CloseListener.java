/*
 * Action listener that disposes its NewGameDialog whenever it fires, with no check before closing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener implements ActionListener {
    private final NewGameDialog dialog;

    CloseListener(NewGameDialog dialog) { this.dialog = dialog; }

    public void actionPerformed(ActionEvent event) { dialog.dispose(); }
}
