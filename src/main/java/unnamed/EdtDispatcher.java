/*
 * Delivers status events to TransferPanel.dispatchStatus on the Swing event dispatch thread,
 * wherever onEvent is called from.
 */
package unnamed;

import javax.swing.SwingUtilities;

/**
 * Dispatches a message in the EDT (can be used anywhere.)
 *
 */
class EdtDispatcher implements GameEventListener, Runnable {
	private Event event;
	private final TransferPanel panel;

	public EdtDispatcher(TransferPanel panel) {
		this.panel = panel;
	}

	public EdtDispatcher(TransferPanel panel, Event event) {
		this.panel = panel;
		this.event = event;
	}

	/**
	 * Off that thread, the event is wrapped in a new instance whose run later calls
	 * dispatchStatus.
	 */
	public void onEvent(Event event) {
		if (SwingUtilities.isEventDispatchThread())
			TransferPanel.dispatchStatus(panel, event);
		else
			SwingUtilities.invokeLater(new EdtDispatcher(panel, event));
	}

	public void run() {
		TransferPanel.dispatchStatus(panel, event);
	}
}
