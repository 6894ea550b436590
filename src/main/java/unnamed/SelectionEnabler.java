/*
 * Listens to the editor's list selection and sets the edit and delete buttons from it.
 * RemoveItemListener disables both after a removal, and the next selection event restores them.
 */
package unnamed;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionEnabler implements ListSelectionListener {
    private final ListEditorPanel owner;

    SelectionEnabler(final ListEditorPanel q) {
        owner = q;
    }

    public void valueChanged(final ListSelectionEvent evt) {
        // Both buttons are enabled when the list currently has a selection.
        final boolean selection = !((JList) evt.getSource()).isSelectionEmpty();
        ListEditorPanel.getDeleteButton(owner).setEnabled(selection);
        ListEditorPanel.getEditButton(owner).setEnabled(selection);
    }

}
