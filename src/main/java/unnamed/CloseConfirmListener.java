package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The answer to EntryDialog's question whether to drop the changes: the second button closes the
 * dialog, the first keeps it open.
 */
class CloseConfirmListener implements ActionListener {
	private final EntryDialog dialog;

	CloseConfirmListener(EntryDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(Messages.getString(-903340654)))
			dialog.dispose();
	}
}
