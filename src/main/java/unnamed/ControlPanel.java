package unnamed;

/**
 * Holds a panel of the main window whose control (the header button that moves it) EnableRunnable
 * switches on later.
 */
class ControlPanel {
	private final LayoutPanel control;

	ControlPanel(LayoutPanel control) {
		this.control = control;
	}

	static LayoutPanel getControl(ControlPanel panel) {
		return panel.control;
	}
}
