/*
 * Passes the connect button's action on to the main window's login display.
 */
package org.garbefen.cgoban;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConnectListener implements ActionListener {
    private final MainWindow frame;
    ConnectListener(MainWindow frame) {
	this.frame = frame;
    }
    public void actionPerformed(ActionEvent a) {
	frame.showLogin();
    }
}
