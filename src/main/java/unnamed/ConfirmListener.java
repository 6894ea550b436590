/*
 * Opens a ButtonDialog about the name of the PlayerList's selected entry, with two buttons. The
 * choice goes to a ButtonActionListener that holds this listener and the name, and that listener
 * reaches the stored ActionStore through getGame.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmListener implements ActionListener {
	private final ActionStore game;
	private final PlayerList panel;
	
	
	
	ConfirmListener(PlayerList owner, ActionStore parent) {
	    panel = owner;
	    game = parent;
	}

	public void actionPerformed(ActionEvent ae) {
		final String name =panel.getSelectedEntry().name;
		new ButtonDialog(Messages.getString(-903340724),
				Messages.getFormattedObject(-903340637, name),
			3,
			null,
			new String[] { Messages.getString(1436228521),
				Messages.getString(1436228510) }, 
			new ButtonActionListener(this, name));
	}

	static ActionStore getGame(ConfirmListener listener) { // for ButtonActionListener
		return listener.game;
	}
}
