/*
 * Forwards the new game action to MainWindow.runNewWindow for the main window it was built with.
 */
package org.garbefen.cgoban;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewGameListener implements ActionListener {
    private final MainWindow frame;
    NewGameListener(MainWindow frame) {
	this.frame = frame;
    }
    public void actionPerformed(ActionEvent a) {
	MainWindow.runNewWindow(frame);
    }
}
