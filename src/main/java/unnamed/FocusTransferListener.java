/*
 * Moves keyboard focus on from the command field whenever an action event arrives.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FocusTransferListener implements ActionListener {
	private final CommandField f;
	FocusTransferListener(CommandField f2) {
		f=f2;
	}
	public void actionPerformed(ActionEvent e) {
		f.transferFocus();
	}
}
