package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK of the game info window: writes the fields, then the result and the rules, and closes.
 */
class OkListener implements ActionListener {
	private final GameInfoWindow owner;

	OkListener(GameInfoWindow owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		if (owner.applyFields())
			owner.okAction();
	}
}
