package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Pastes a copy of the pending branch as a new variation of the current node and goes to it.
 */
class CloseItemListener implements ActionListener {
	private final GameWindow owner;

	CloseItemListener(GameWindow owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.getGameState().addBefore(GameWindow.getPendingNode(owner));
	}
}
