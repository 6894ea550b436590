/*
 * Re-enables the main window's connect button when the watched window closes, but only while the
 * main window is not busy.
 */
package org.garbefen.cgoban;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AdBannerClosedListener extends WindowAdapter {
    private final MainWindow frame;

    AdBannerClosedListener(MainWindow frame) {
	this.frame = frame;
    }

    public void windowClosed(WindowEvent w) {
	if (!MainWindow.isBusy(frame))
	    MainWindow.getConnectButton(frame).setEnabled(true);
    }
}
