/*
 * Routes window, action, change and game events from the setup dialog to GameSetupDialog. Events
 * from a StonePickPanel go to handleUpdate and the rest go to handleCommand. Activating the window
 * sets focusSuppressed and deactivating clears it, while run clears finished before refreshing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class WindowHandler extends WindowAdapter implements GameEventListener, ActionListener, Runnable, ChangeListener {

	private final GameSetupDialog owner;
	WindowHandler(GameSetupDialog d) {
		owner=d;
	}
  public void onEvent(Event ev) {
  	if(ev.source instanceof StonePickPanel) owner.handleUpdate(ev);
  	else owner.handleCommand(ev);
  }

	public void actionPerformed(ActionEvent e){owner.onAction(e);}
  public void windowClosing(WindowEvent e) {owner.cancel();}
  public void windowActivated(WindowEvent e) {owner.focusSuppressed = true;}
  public void windowDeactivated(WindowEvent e) {owner.focusSuppressed = false;}
	public void stateChanged(ChangeEvent e) {owner.syncRows();}
	public void run() { owner.finished = false; owner.refresh(); }
}
