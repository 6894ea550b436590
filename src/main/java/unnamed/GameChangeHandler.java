package unnamed;

/** A move or pass on the game's board may change whose turn it is: the tab is updated. */
class GameChangeHandler implements GameEventListener {
	private final TabbedGameFrame frame;
	private final GameView panel;

	GameChangeHandler(TabbedGameFrame frame, GameView panel) {
		this.frame = frame;
		this.panel = panel;
	}

	public void onEvent(Event e) {
		TabbedGameFrame.updateTab(frame, panel);
	}
}
