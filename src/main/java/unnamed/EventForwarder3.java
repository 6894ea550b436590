package unnamed;

/**
 * Forwards the events it receives to a BoardSyncer.
 *
 */
class EventForwarder3 implements GameEventListener {
	private final BoardSyncer forwarder3;

	EventForwarder3(BoardSyncer forwarder) {
		forwarder3 = forwarder;
	}

	/**
	 * Every event is passed on unchanged, with no filtering by type.
	 */
	public void onEvent(Event event) {
		forwarder3.handleEvent(event);
	}
}
