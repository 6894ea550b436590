/*
 * Disposes the MessageDialog passed at construction whenever the action it is registered for
 * fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisposeListener2 implements ActionListener {
	private final MessageDialog owner;
	DisposeListener2(MessageDialog owner) {
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent evt) {
		owner.dispose();
	}
}
