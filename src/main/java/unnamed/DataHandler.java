package unnamed;

/**
 * Passes the item carried by the event to the panel.
 *
 */
class DataHandler implements GameEventListener {
	private final DateRangePanel panel;

	DataHandler(DateRangePanel panel) {
		this.panel = panel;
	}

	public void onEvent(Event event) {
		// The event data must be an Item, or the cast throws.
		DateRangePanel.showEntryFor(panel, (Item) event.data);
	}
}
