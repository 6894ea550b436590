package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls applySelectedRange on the panel when an action is performed.
 *
 */
class ShowAction implements ActionListener {
	private final DateRangePanel fetcher;

	ShowAction(DateRangePanel fetcher2) {
		fetcher = fetcher2;
	}

	/**
	 * Any action triggers applySelectedRange; the event details are ignored.
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		fetcher.applySelectedRange();
	}
}
