package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Copies the branch from the current node on: it is kept as the pending node until pasted. It
 * cannot be pasted into itself, so paste stays off until another node is current.
 */
class OpenItemListener implements ActionListener {
	private final GameWindow owner;

	OpenItemListener(GameWindow owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		GameWindow.setPendingNode(owner, owner.getGameState().getCurrent());
		GameWindow.getPasteItem(owner).setEnabled(false);
	}
}
