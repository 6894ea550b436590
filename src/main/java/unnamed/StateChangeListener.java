package unnamed;

import org.garbefen.go.Point2;

 class StateChangeListener implements GameEventListener {

	/**
	 * Last seen board state; updateInfo runs only when the colour to move, the move count or the
	 * last move changes, and the last move is compared by identity.
	 */
	int lastColor;
	int lastMoveCount;
	Point2 lastMove;
	private final GameViewPanel panel;

	StateChangeListener(GameViewPanel panel) {
		this.panel = panel;
		// Start values that a real board state is expected to differ from, so the first event
		// refreshes.
		lastColor = 2;
		lastMoveCount = -1;
		lastMove = null;
	}

	@Override
	public void onEvent(Event e) {
		int color = GameViewPanel.boardOf(panel).getCurrentColor();
		int moveCount = GameViewPanel.boardOf(panel).getMoveCount();
		Point2 move = GameViewPanel.boardOf(panel).getLastMove();
		if ((color != lastColor) || (moveCount != lastMoveCount) || (move != lastMove)) {
			lastColor = color;
			lastMoveCount = moveCount;
			lastMove = move;
			panel.updateInfo();
		}
	}

}
