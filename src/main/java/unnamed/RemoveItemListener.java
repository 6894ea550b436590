/*
 * Deletes the selected entry from the owning editor's list model.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveItemListener implements ActionListener {
    private final ListEditorPanel owner;

    RemoveItemListener(final ListEditorPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent e) {
        final int selected = ListEditorPanel.getList(owner).getSelectedIndex();
        // With no selection (index -1) nothing happens; after a removal the edit and delete
        // buttons stay disabled until a new selection enables them.
        if (selected >= 0) {
            ListEditorPanel.getModel(owner).remove(selected);
            ListEditorPanel.getEditButton(owner).setEnabled(false);
            ListEditorPanel.getDeleteButton(owner).setEnabled(false);
        }
    }
}
