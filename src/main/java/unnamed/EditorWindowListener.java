package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forgets the panel's date editor once it has closed.
 */
class EditorWindowListener extends WindowAdapter {
	private final ListEditorPanel panel;

	EditorWindowListener(ListEditorPanel panel) {
		this.panel = panel;
	}

	public void windowClosed(WindowEvent e) {
		if (ListEditorPanel.getEditor(panel) == e.getWindow())
			ListEditorPanel.setEditor(panel, null);
	}
}
