package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Fills the subject field on a click and enables it when editing is allowed.
class SubjectMouseAdapter extends MouseAdapter {
	public void mouseClicked(MouseEvent e) {
		// Every click reloads the subject from the game info, replacing what the field held. The
		// field is enabled only when the dialog is editable.
		GameInfoDialog.getSubjectField(dialog).setText(
				GameInfoDialog.getGameInfo(dialog).getEmail());
		if (GameInfoDialog.isEditable(dialog))
			GameInfoDialog.getSubjectField(dialog).setEnabled(true);
	}

	SubjectMouseAdapter(GameInfoDialog gameInfoDialog) {
		this.dialog = gameInfoDialog;
	}

	private final GameInfoDialog dialog;
}
