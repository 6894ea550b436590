/*
 * Forwards the open file action to MainWindow.runOpenFile for the main window it was built with.
 */
package org.garbefen.cgoban;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenFileListener implements ActionListener {
    private final MainWindow frame;
    OpenFileListener(MainWindow frame) {
	this.frame = frame;
    }
    public void actionPerformed(ActionEvent a) {
	MainWindow.runOpenFile(frame);
    }
}
