/*
 * Each action asks its WindowHolder to close the window it holds, then hands it a new
 * MoveNumberDialog for the owner panel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QueueCommandListener implements ActionListener {
    private final WindowHolder queue;
    private final GameViewPanel owner;

    QueueCommandListener(GameViewPanel owner) {
        this.owner = owner;
        queue = new WindowHolder();
    }

    public void actionPerformed(ActionEvent e) {
        queue.closeWindow();
        queue.setWindow(new MoveNumberDialog(owner));
    }
}
