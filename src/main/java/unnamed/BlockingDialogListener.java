package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * On the dialog that ends a session (ClientWindow.showDialog): once the user has closed it, the
 * session is closed and the session's windows, left disabled for reading, go away.
 */
class BlockingDialogListener extends WindowAdapter {
	private final ClientWindow window;

	BlockingDialogListener(ClientWindow window) {
		this.window = window;
	}

	public void windowClosed(WindowEvent e) {
		ActionStore session = ClientWindow.getSession(window);
		session.close();
		// A copy: each window leaves the live collection as it closes.
		Object[] frames = ToolCommand.lookup(session).menu.getFrames().toArray();
		for (int i = 0; i < frames.length; i++)
			((Window) frames[i]).dispose();
	}
}
