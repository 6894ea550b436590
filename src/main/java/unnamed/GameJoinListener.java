package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Runs the item's join action for the record when the matching command arrives.
class GameJoinListener implements ActionListener {
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand() == Messages.getString(1436228518)) {
			item.join(record.timestamp, false);
		}
	}

	/**
	 * Keeps the item and record; the record's timestamp is read only when the matching command
	 * fires.
	 */
	GameJoinListener(GameInfoDialog gameInfoDialog, ActionItem item,
			GameRecord record) {
		this.dialog = gameInfoDialog;
		this.item = item;
		this.record = record;
	}

	private final ActionItem item;
	private final GameRecord record;
	private final GameInfoDialog dialog;
}
