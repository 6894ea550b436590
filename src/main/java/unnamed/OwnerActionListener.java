package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards any action to the window's saveGame, ignoring the event.
 */
class OwnerActionListener implements ActionListener {

    private final GameWindow owner;

    OwnerActionListener(GameWindow window) {
        this.owner = window;
    }

    public void actionPerformed(ActionEvent e) {
        owner.saveGame();
    }
}
