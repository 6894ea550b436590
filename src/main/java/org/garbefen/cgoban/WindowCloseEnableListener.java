package org.garbefen.cgoban;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseEnableListener extends WindowAdapter
{
    private final MainWindow frame;

    WindowCloseEnableListener(MainWindow frame)
    {
	this.frame = frame;
    }

    /**
     * Re-enables the preferences button whenever the watched window closes.
     */
    public void windowClosed(WindowEvent w)
    {
	MainWindow.getPreferencesButton(frame).setEnabled(true);
    }
}
