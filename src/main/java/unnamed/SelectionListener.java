/*
 * Opens the owning editor for the lowest selected list index, which is -1 when nothing is
 * selected.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionListener implements ActionListener {
    private final ListEditorPanel owner;

    SelectionListener(final ListEditorPanel e) {
        owner = e;
    }

    public void actionPerformed(final ActionEvent e) {
        ListEditorPanel.openEditorFor(owner, ListEditorPanel.getList(owner).getMinSelectionIndex());
    }
}
