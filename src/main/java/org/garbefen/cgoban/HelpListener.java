/*
 * Opens the main help page, app/main.html, through ResourceUtil whenever the button or menu item
 * this listener is attached to fires.
 */
package org.garbefen.cgoban;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.ResourceUtil;

class HelpListener implements ActionListener {
    private final MainWindow frame;

    HelpListener(MainWindow frame) {
	this.frame = frame;
    }

    public void actionPerformed(ActionEvent a) {
	ResourceUtil.showHelp("app/main.html");
    }
}
