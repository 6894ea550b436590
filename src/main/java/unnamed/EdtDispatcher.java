package unnamed;

import javax.swing.SwingUtilities;

/**
 * Dispatches a message in the EDT (can be used anywhere.)
 *
 */
class EdtDispatcher implements GameEventListener, Runnable {
	private Event edtDispatcher;
	private final TransferPanel edtDispatcher2;

	public EdtDispatcher(TransferPanel dispatcher) {
		edtDispatcher2 = dispatcher;
	}

	public EdtDispatcher(TransferPanel dispatcher, Event event) {
		edtDispatcher2 = dispatcher;
		this.edtDispatcher = event;
	}

	public void onEvent(Event event) {
		// Outside the EDT, a new instance carrying the event is queued, because this instance's
		// own event field may be null.
		if (SwingUtilities.isEventDispatchThread())
			TransferPanel.dispatchStatus(edtDispatcher2, event);
		else
			SwingUtilities.invokeLater(new EdtDispatcher(edtDispatcher2, event));
	}

	/**
	 * Dispatches the event stored at construction.
	 */
	public void run() {
		TransferPanel.dispatchStatus(edtDispatcher2, edtDispatcher);
	}
}
