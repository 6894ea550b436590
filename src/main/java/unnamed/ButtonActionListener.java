package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends a command through the ConfirmListener's game when the matching
 * button is chosen.
 */
class ButtonActionListener implements ActionListener {

	// instance data
	private final String command;
	/**
	 * Used only to look up the game the command is sent through.
	 */
	private final ConfirmListener owner;

	///////////////////////////////////////////////////////////////////////////
	// constructors and ActionListener methods
	///////////////////////////////////////////////////////////////////////////

	ButtonActionListener(ConfirmListener owner, String command) {
		this.owner = owner;
		this.command = command;
	}

	/** Action performed */
	public void actionPerformed(ActionEvent e) {
		// Only an event whose action command equals this localized label sends the command; other
		// buttons are ignored.
		if (e.getActionCommand().equals(Messages.getString(1436228521)))
			ConfirmListener.getGame(owner).dispatchCommand(command, 0, "");
	}
}
