/*
 * Closes the AbstractMessage given at construction as soon as a window it listens to begins
 * closing.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowClosingListener extends WindowAdapter {
	WindowClosingListener(GameWindow2 parent, AbstractMessage msg) {
		this.parent = parent;
		this.msg = msg;
	}


	public void windowClosing(WindowEvent ev) {
		msg.close();
	}


	private final GameWindow2 parent;
	private final AbstractMessage msg;
}
