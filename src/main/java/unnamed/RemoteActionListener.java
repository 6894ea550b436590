package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Performs the object's action when the matching command arrives.
class RemoteActionListener implements ActionListener {
	public void actionPerformed(final ActionEvent e) {
		// Uses equals, so any command with the same text triggers open. Other commands are
		// ignored.
		if (e.getActionCommand().equals(
				Messages.getString(1436228521))) {
			object.open();
		}
	}

	RemoteActionListener(ClientWindow clientWindow, RemoteGameObject item) {
		this.window = clientWindow;
		this.object = item;
	}

	private final ClientWindow window;
	private final RemoteGameObject object;
}
