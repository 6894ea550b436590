package unnamed;

/**
 * Passes the item carried by the event to the panel.
 *
 */
class DataHandler implements GameEventListener {
	private final DateRangePanel server;

	DataHandler(DateRangePanel server2) {
		server = server2;
	}

	public void onEvent(Event event) {
		// The event data must be an Item, or the cast throws.
		DateRangePanel.showEntryFor(server, (Item) event.data);
	}
}
