package unnamed;

import javax.swing.JDialog;

/**
 * The question before the program ends: ExitActionForwarder ends it, DisposeListener only closes
 * the dialog.
 */
class ExitDialog extends JDialog {
	static void onExit(ExitDialog dialog) {
		dialog.dispose();
		System.exit(0);
	}
}
