package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Opens the record in the client window's session when the matching command arrives.
class RecordOpenListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		// Other commands are ignored. The record's timestamp is read at click time, not at
		// construction.
		if (e.getActionCommand().equals(
				Messages.getString(1436228521)))
			ClientWindow.getSession(window).joinGame(record.timestamp);
	}

	RecordOpenListener(ClientWindow clientWindow, GameRecord record) {
		this.window = clientWindow;
		this.record = record;
	}

	private final ClientWindow window;
	private final GameRecord record;
}
