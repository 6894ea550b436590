package unnamed;

/**
 * Refreshes the panel on events of type 112 or 113.
 *
 */
class StateChangeHandler implements GameEventListener {
	private final DateRangePanel panel;

	StateChangeHandler(DateRangePanel fetcher) {
		panel = fetcher;
	}

	public void onEvent(Event event) {
		// Only types 112 and 113 refresh the panel; all others are ignored.
		if (event.type == 112 || event.type == 113)
			DateRangePanel.refresh(panel);
	}
}
