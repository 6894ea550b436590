package org.garbefen.cgoban;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrameSaveListener implements ActionListener {
    private final MainWindow frame;
    MainFrameSaveListener(MainWindow frame) {
	this.frame = frame;
    }
    public void actionPerformed(ActionEvent a) {
	MainWindow.runExit(frame);
    }
}
