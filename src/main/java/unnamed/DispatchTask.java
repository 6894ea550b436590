package unnamed;

/**
 * An event waiting in a ListenerChain for its deferred listeners: the one for its type, then the
 * chain's base listener. Either may be null.
 */
class DispatchTask {
	private final Event event;
	private final GameEventListener typeListener;
	private final GameEventListener baseListener;

	DispatchTask(Event event, GameEventListener typeListener, GameEventListener baseListener) {
		this.event = event;
		this.typeListener = typeListener;
		this.baseListener = baseListener;
	}

	void dispatch() {
		if (typeListener != null)
			typeListener.onEvent(event);
		if (baseListener != null)
			baseListener.onEvent(event);
	}
}
