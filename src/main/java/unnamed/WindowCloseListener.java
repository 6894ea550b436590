/*
 * Disposes the ManagedFrame when the watched window closes; a closed event from any other window
 * instead removes this listener from the watched window.
 */
package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {
	WindowCloseListener(ManagedFrame parent, Window toWatch) {
		this.parent = parent;
		this.toWatch = toWatch;
	}


	public void windowClosed(WindowEvent ev) {
		if (ev.getSource() == toWatch)
			parent.dispose();
		else
			toWatch.removeWindowListener(this);
	}


	private final Window toWatch;
	private final ManagedFrame parent;
}
