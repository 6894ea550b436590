/*
 * Holds one listener that ListenerChain.combine and uncombine grow and shrink, and sends it typed
 * events with optional data.
 */
package unnamed;

public class EventSource {
	protected transient volatile GameEventListener listener = null;

	public void addListener(GameEventListener l) {
		listener = ListenerChain.combine(listener, l);
	}

	public void removeListener(GameEventListener l) {
		listener = ListenerChain.uncombine(listener, l);
	}

	protected final void fire(int type) {
		fire(type, null);
	}

	protected void fire(int type, Object data) {
		// The volatile field is read once, so a removal between the null check and the call cannot
		// cause a null call.
		GameEventListener listener = this.listener;
		if (listener != null)
			listener.onEvent(createEvent(type, data));
	}

	protected Event createEvent(int type, Object data) {
		return new Event(this, type, data);
	}
}
