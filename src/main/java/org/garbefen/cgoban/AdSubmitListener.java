/*
 * Handles the login dialog's buttons. On Cancel, or when no user name was entered, it only
 * re-enables the connect button. Otherwise it marks the main window busy, starts a session with
 * the entered credentials, and waits for the event that clears the busy state. The dialog is
 * disposed in both cases.
 */
package org.garbefen.cgoban;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.Event;
import unnamed.GameEventListener;
import unnamed.MainWindow2;
import unnamed.ProviderLoader;

class AdSubmitListener implements ActionListener
{
    private final AdBannerFrame adDialog;
    private final MainWindow frame;

    AdSubmitListener(MainWindow frame, AdBannerFrame adDialog)
    {
	this.frame = frame;
	this.adDialog = adDialog;
    }

    public void actionPerformed(ActionEvent a)
    {
	if (a.getActionCommand().equals("Cancel") ||
	    adDialog.loginPanel.getUserName() == null) {
	    MainWindow.getConnectButton(frame).setEnabled(true);
	} else {
	    MainWindow.setBusy(frame, true);
	    // Flags are 0 when the provider loader is available, otherwise 1.
	    MainWindow2 connection = new AdRequestTask(this,
		adDialog.loginPanel.getUserName(), adDialog.loginPanel.getPassword(),
		ProviderLoader.isAvailable() ? (short) 0 : (short) 1,
		MainWindow.createDefaultConnection());
	    connection.getSession().addListener(new GameEventListener() {
		public void onEvent(Event event) {
		    // Only events of type 87 end the busy state and re-enable the button; every other
		    // event is ignored.
		    if (event.type == 87) {
			MainWindow.setBusy(frame, false);
			MainWindow.getConnectButton(frame).setEnabled(true);
		    }
		}
	    });
	    connection.start();
	}
	adDialog.dispose();
    }
}
