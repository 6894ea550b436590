package unnamed;

// Passes events on to the room panel.
class RoomEventListener implements GameEventListener {
	public void onEvent(Event e) {
		// Every event goes to the panel, whatever its type.
		RoomPanel.dispatch(panel, e);
	}

	RoomEventListener(RoomPanel roomPanel) {
		this.panel = roomPanel;
	}

	private final RoomPanel panel;
}
