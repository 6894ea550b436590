package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Disposes of the panel when an action is performed.
 *
 */
class DisposeAction implements ActionListener {
	private final DateRangePanel fetcher2;

	DisposeAction(DateRangePanel fetcher) {
		fetcher2 = fetcher;
	}

	/**
	 * Any action disposes of the panel; the event itself is ignored.
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		fetcher2.dispose();
	}
}
