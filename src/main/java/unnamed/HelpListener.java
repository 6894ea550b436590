package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help of the game info window: shows its help page.
 */
class HelpListener implements ActionListener {
	private final GameInfoWindow owner;

	HelpListener(GameInfoWindow owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		ResourceUtil.showHelp(owner.getHelpPage());
	}
}
