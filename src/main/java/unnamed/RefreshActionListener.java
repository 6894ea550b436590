/*
 * Refreshes the given sorted list model on every action, whatever the event's source or command.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {
    private final SortedListModel model;

    RefreshActionListener(SortedListModel model) {
        this.model = model;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        model.refresh();
    }
}
