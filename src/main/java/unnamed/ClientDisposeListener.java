package unnamed;

// Updates the client window's attached window on every event.
class ClientDisposeListener implements GameEventListener {
	public void onEvent(Event e) {
		// Runs on every event type, and the attached window is not checked for null here.
		ClientWindow.getAttachedWindow(window).refresh();
	}

	ClientDisposeListener(ClientWindow window) {
		this.window = window;
	}

	private final ClientWindow window;
}
