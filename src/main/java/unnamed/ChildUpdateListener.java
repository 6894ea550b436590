/*
 * Game event listener that acts only on events of type 0 or 1 carrying a Move, and refreshes the
 * target panel's title or info.
 */
package unnamed;

class ChildUpdateListener implements GameEventListener {
	private final GameViewPanel target;

	ChildUpdateListener(GameViewPanel target) {
		this.target = target;
	}

	@Override
	public void onEvent(Event e) {
		if (e.type == 0 || e.type == 1) {
			Move c = (Move) e.data;
			if ((c.type == 2) || ((c.type == 3) || (c.type == 1))) {
				if (c.type == 2) {
					// Event type 0 takes the name from the move's text; type 1 swaps in a fixed
					// message chosen by the move's colour.
					GameViewPanel.viewsOf(target)[c.getColor()].setName((e.type == 0) ? c.getText() : Messages
							.getString((c.getColor() == 0) ? -451068516 : -451068474));
				} else if (c.type == 3) {
					// Event type 1 resets the rank to 0.
					GameViewPanel.viewsOf(target)[c.getColor()].setRank((e.type == 0) ? c.getInt() : 0);
				}
				target.updateTitle();
			} else if (c.type == 28) {
				target.updateInfo();
			}
		}
	}

}
