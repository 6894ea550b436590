package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionEnabler implements ListSelectionListener {
    private final ListEditorPanel owner;

    SelectionEnabler(final ListEditorPanel q) {
        owner = q;
    }

    public void valueChanged(final ListSelectionEvent evt) {
        // Both buttons are enabled when the event's first index does not exceed its last.
        final boolean selection = (evt.getFirstIndex() <= evt.getLastIndex());
        ListEditorPanel.getDeleteButton(owner).setEnabled(selection);
        ListEditorPanel.getEditButton(owner).setEnabled(selection);
    }

}
