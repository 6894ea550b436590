/*
 * Opens one lecture, chosen at construction by its long id, through the window's application state
 * whenever an action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ItemActionListener implements ActionListener {
    private final long id;
    private final MainWindow owner;

    ItemActionListener(MainWindow mainwindow, long l) {
        owner = mainwindow;
        id = l;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        MainWindow.getAppState(owner).openLecture(id);
    }
}
