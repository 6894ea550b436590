package unnamed;

import org.garbefen.go.StoneColor;

 class StateChangeListener implements GameEventListener {

	/**
	 * Last seen board state; updateInfo runs only when mode, index or color changes, and the color
	 * is compared by identity.
	 */
	int lastMode;
	int lastIndex;
	StoneColor lastNode;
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
		int mode = GameViewPanel.boardOf(panel).getMode();
		int index = GameViewPanel.boardOf(panel).getIndex();
		StoneColor s = GameViewPanel.boardOf(panel).getColor();
		if ((mode != lastMode) || (index != lastIndex) || (s != lastNode)) {
			lastMode = mode;
			lastIndex = index;
			lastNode = s;
			panel.updateInfo();
		}
	}

}
