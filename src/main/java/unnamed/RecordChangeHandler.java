package unnamed;

/** The game's state on the server changed: the tab is updated. */
class RecordChangeHandler implements GameEventListener {
	private final TabbedGameFrame frame;
	private final GameView panel;

	RecordChangeHandler(TabbedGameFrame frame, GameView panel) {
		this.frame = frame;
		this.panel = panel;
	}

	public void onEvent(Event e) {
		TabbedGameFrame.updateTab(frame, panel);
	}
}
