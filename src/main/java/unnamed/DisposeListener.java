/*
 * Action listener that disposes the ExitDialog given at construction whenever any action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeListener implements ActionListener {
	DisposeListener(ExitDialog parent) {
		this.parent = parent;
	}

	public void actionPerformed(ActionEvent ev) {
		parent.dispose();
	}

	private final ExitDialog parent;
}
