/*
 * Passes a quit action to MainWindow.runExit for the window this listener was built with.
 */
package org.garbefen.cgoban;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class QuitListener implements ActionListener {
    private final MainWindow frame;
    QuitListener(MainWindow frame) {
	this.frame = frame;
    }
    public void actionPerformed(ActionEvent a) {
	MainWindow.runExit(frame);
    }
}
