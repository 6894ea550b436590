/*
 * Forwards every action event to ListEditorPanel.triggerSort for the panel given at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonRefreshListener implements ActionListener {
	private final ListEditorPanel editor;
	
	ButtonRefreshListener(ListEditorPanel installer) {
		editor = installer;
	}
	
	public void actionPerformed(ActionEvent ae) {
		ListEditorPanel.triggerSort(editor);
	}
}
