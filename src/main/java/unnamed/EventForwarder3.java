package unnamed;

/**
 * Forwards the events it receives to a BoardSyncer.
 *
 */
class EventForwarder3 implements GameEventListener {
	private final BoardSyncer syncer;

	EventForwarder3(BoardSyncer syncer) {
		this.syncer = syncer;
	}

	/**
	 * Every event is passed on unchanged, with no filtering by type.
	 */
	public void onEvent(Event event) {
		syncer.handleEvent(event);
	}
}
