/*
 * Redraws the owning panel's clock display on every action event it receives, whatever its source.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClickActionListener implements ActionListener {
	private final ClockPanel owner;

	ClickActionListener(ClockPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		ClockPanel.updateClockOf(owner);
	}
}
