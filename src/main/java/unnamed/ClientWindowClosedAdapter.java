package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Closes the client window's session once the window is closed.
class ClientWindowClosedAdapter extends WindowAdapter {
	@Override
	public void windowClosed(WindowEvent event) {
		// Runs only after the window has been disposed, not when closing is first requested.
		ClientWindow.getSession(window).close();
	}

	ClientWindowClosedAdapter(ClientWindow window) {
		this.window = window;
	}

	private final ClientWindow window;
}
