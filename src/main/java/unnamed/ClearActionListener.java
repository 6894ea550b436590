package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Merges another file into the game of the window given at construction on every action event.
 */
class ClearActionListener implements ActionListener {

	private final GameWindow view;

	ClearActionListener(final GameWindow view) {
		this.view = view;
	}

	@Override
	public void actionPerformed(final ActionEvent actionEvent) {
		GameWindow.loadGame(this.view);
	}
}
