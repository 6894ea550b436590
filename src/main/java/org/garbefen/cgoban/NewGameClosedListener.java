package org.garbefen.cgoban;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import unnamed.ContentWindow;
import unnamed.GameWindow;
import unnamed.SgfFile;

class NewGameClosedListener extends WindowAdapter
{
    private final MainWindow frame;

    NewGameClosedListener(MainWindow frame)
    {
	this.frame = frame;
    }

    /**
     * Events from other windows are ignored. A game still in the new game dialog is reopened in a
     * ContentWindow, and the reference is cleared either way.
     */
    public void windowClosed(WindowEvent w)
    {
	if (w.getSource() == MainWindow.getNewGameDialog(frame)) {
	    if (MainWindow.getNewGameDialog(frame).getGame() != null) {
	    	new ContentWindow(1096335315, null,
		    new GameWindow(new SgfFile(
			MainWindow.getNewGameDialog(frame).getGame())));
	    }
	    MainWindow.setNewGameDialog(frame, null);
	}
    }
}
