package unnamed;

/**
 * Shows the text of a challenge's notice (event 71: why the proposed game cannot be as asked)
 * once the event that brought it has been handled.
 */
class EventRunnable implements Runnable {
	private final GameSetupDialog owner;
	private final Event event;

	EventRunnable(GameSetupDialog owner, Event event) {
		this.owner = owner;
		this.event = event;
	}

	public void run() {
		new MessageDialog2((String) event.data, owner);
	}
}
