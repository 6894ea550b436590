/*
 * Forwards the preferences action to MainWindow.runPreferences for the main window it was built
 * with.
 */
package org.garbefen.cgoban;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreferencesListener implements ActionListener {
    private final MainWindow frame;

    PreferencesListener(MainWindow frame) {
	this.frame = frame;
    }

    public void actionPerformed(ActionEvent a) {
	MainWindow.runPreferences(frame);
    }
}
