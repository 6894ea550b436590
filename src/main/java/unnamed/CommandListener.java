/*
 * Action listener that asks the game, cast to RemoteGameObject, to refresh only when the action
 * command equals one localized message; other commands are ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandListener implements ActionListener {
	CommandListener(ContextMenu parent, GameNode game) {
		this.parent = parent;
		this.game = game;
	}


	public void actionPerformed(ActionEvent ev) {
		String cmdName = ev.getActionCommand();
		if (cmdName.equals(Messages.getString(1436228521)))
			((RemoteGameObject) game).requestRefresh(); // the properties are sent anew
	}

	private final GameNode game;
	private final ContextMenu parent;
}
