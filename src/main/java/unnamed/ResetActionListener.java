/*
 * Opens the owning list editor with index -1 rather than a list position.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActionListener implements ActionListener {
    private final ListEditorPanel owner;

    ResetActionListener(final ListEditorPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent evt) {
        ListEditorPanel.openEditorFor(owner,-1);
    }
}
