package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Validates the first field and moves the focus on from it. */
class FieldFocusListener implements ActionListener {
	private final GameInfoWindow target;

	FieldFocusListener(GameInfoWindow target) {
		this.target = target;
	}

	public void actionPerformed(ActionEvent e) {
		if (GameInfoWindow.validateFieldOf(target, 0, false))
			GameInfoWindow.getFieldBoxes(target)[0].transferFocus();
	}
}
