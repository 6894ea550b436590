package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Disposes the client window's attached window once this window is closed.
class ClientCloseAdapter extends WindowAdapter {

	ClientCloseAdapter(ClientWindow window) { this.window = window; }

	public void windowClosed(WindowEvent e) {
		// The attached window may be absent. Only an existing one is disposed.
		if (ClientWindow.getAttachedWindow(window) != null) {
			ClientWindow.getAttachedWindow(window).dispose();
		}
	}
	
	private final ClientWindow window;
}
