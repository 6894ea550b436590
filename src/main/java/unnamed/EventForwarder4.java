package unnamed;

/**
 * Forwards events to a GameWindowPassHandler
 */
class EventForwarder4 implements GameEventListener {

	/** Event receiver */
	private final GameWindowPassHandler target;

	/** Create a forwarder 
	@param target Event receiver	*/
	EventForwarder4(GameWindowPassHandler target) {
		this.target = target;
	}

	public void onEvent(Event e) {
		// Only type 4 events sync the board; every other type is ignored.
		if (e.type == 4) {
			GameWindowPassHandler.syncBoardOf(target);
		}
	}
}
