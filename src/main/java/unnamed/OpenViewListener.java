/*
 * Opens a NodeListFrame on the owner's game state, but only while the holder has no open window,
 * so repeated actions leave an existing one in place.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenViewListener implements ActionListener {

    private final GameWindow owner;

    OpenViewListener(GameWindow window) {
        this.owner = window;
    }

    public void actionPerformed(ActionEvent e) {
        if (! GameWindow.getHolder(owner).isOpen())
            GameWindow.getHolder(owner).setWindow(
                    new NodeListFrame(owner.getGameState(), owner));
    }
}
