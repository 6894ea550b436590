/*
 * Action listener that passes every action on to the static ExitDialog.onExit, with the dialog
 * given at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitActionForwarder implements ActionListener {
	ExitActionForwarder(ExitDialog parent) {
		this.parent = parent;
	}


	public void actionPerformed(ActionEvent ev) {
		ExitDialog.onExit(parent);
	}

	private final ExitDialog parent;
}
