/*
 * Opens the owning list editor on a double-click, for the list index nearest the click point,
 * which is -1 when the list is empty.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickAdapter extends MouseAdapter {
    private final ListEditorPanel owner;

    DoubleClickAdapter(final ListEditorPanel panel) {
        super();
        owner = panel;
    }

    public void mouseClicked(final MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            ListEditorPanel.openEditorFor(owner,
                ListEditorPanel.getList(owner).locationToIndex(evt.getPoint()));
        }
    }
}
