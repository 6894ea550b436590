package unnamed;

// Passes events on to the client window.
class ClientWindowListener implements GameEventListener {
	/**
	 * Every event goes to the window, whatever its type.
	 */
	public void onEvent(Event event) {
		ClientWindow.handleEventOf(window, event);
	}

	ClientWindowListener(ClientWindow window) {
		this.window = window;
	}

	private final ClientWindow window;
}
