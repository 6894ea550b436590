package unnamed;

import org.garbefen.go.Point2;

 class StateChangeListener implements GameEventListener {

	/**
	 * Last seen board state; updateInfo runs only when mode, index or color changes, and the color
	 * is compared by identity.
	 */
	int lastMode;
	int lastIndex;
	Point2 lastNode;
	private final GameViewPanel panel;

	StateChangeListener(GameViewPanel panel) {
		this.panel = panel;
		// Start values that a real board state is expected to differ from, so the first event
		// refreshes.
		lastMode = 2;
		lastIndex = -1;
		lastNode = null;
	}

	@Override
	public void onEvent(Event e) {
		int mode = GameViewPanel.boardOf(panel).getCurrentColor();
		int index = GameViewPanel.boardOf(panel).getMoveCount();
		Point2 s = GameViewPanel.boardOf(panel).getLastMove();
		if ((mode != lastMode) || (index != lastIndex) || (s != lastNode)) {
			lastMode = mode;
			lastIndex = index;
			lastNode = s;
			panel.updateInfo();
		}
	}

}
