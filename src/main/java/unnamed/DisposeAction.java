package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Disposes of the panel when an action is performed.
 *
 */
class DisposeAction implements ActionListener {
	private final DateRangePanel panel;

	DisposeAction(DateRangePanel panel) {
		this.panel = panel;
	}

	/**
	 * Any action disposes of the panel; the event itself is ignored.
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		panel.dispose();
	}
}
