package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clears the view given at construction on every action event.
 */
class ClearActionListener implements ActionListener {

	private final ClearableView view;

	ClearActionListener(final ClearableView view) {
		this.view = view;
	}

	@Override
	public void actionPerformed(final ActionEvent actionEvent) {
		ClearableView.clear(this.view);
	}
}
