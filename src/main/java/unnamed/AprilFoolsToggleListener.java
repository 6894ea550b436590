/*
 * Copies a check-box menu item's current state into the shared April Fools setting each time the
 * item fires an action, so the setting follows the menu rather than today's date.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

/**
 * Switches the April Fools state to the check box's state.
 */
public class AprilFoolsToggleListener implements ActionListener {
	private final AprilFoolsSettings settings;
	private final JCheckBoxMenuItem item;

	public AprilFoolsToggleListener(MainWindow2 window, AprilFoolsSettings settings, JCheckBoxMenuItem item) {
		this.settings = settings;
		this.item = item;
	}

	public void actionPerformed(ActionEvent e) {
		settings.setAprilFoolsActive(item.getState());
	}
}
