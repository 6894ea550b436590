/*
 * Re-enables the main window's preferences button whenever the window it is attached to closes,
 * whatever caused the close.
 */
package org.garbefen.cgoban;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PreferencesClosedListener extends WindowAdapter
{
    private final MainWindow frame;

    PreferencesClosedListener(MainWindow frame)
    {
	this.frame = frame;
    }

    public void windowClosed(WindowEvent w)
    {
	MainWindow.getPreferencesButton(frame).setEnabled(true);
    }
}
