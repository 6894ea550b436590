package unnamed;

/**
 * Passes an event to the connection's listener; the first failure is
 * reported to the listener, then the connection is shut down.
 */
class EventDispatchRunnable implements Runnable {
	private final Event event;
	private final Connection owner;

	EventDispatchRunnable(final Connection c, final Event e) {
        owner = c;
		event = e;
	}

	public void run() {
		try {
			Connection.getListener(owner).onEvent(event);
        } catch (Throwable re) {
            // The flag is set before reporting, so a failure while handling the report event is
            // never reported.
            if (!Connection.isFlushing(owner)) {
				Connection.setFlushing(owner, true);
				Connection.getListener(owner).onEvent(new Event(owner, 10, re));
            }
            owner.shutdown();
        }
    }
}
