package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel of the game info window: closes it and writes nothing.
 */
class InfoCancelListener implements ActionListener {
	private final GameInfoWindow owner;

	InfoCancelListener(GameInfoWindow owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.dispose();
	}
}
