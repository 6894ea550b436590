/*
 * Forwards actions and game events to MainWindow's static helpers. When the selected tab changes,
 * its background is reset to the default, and run restores the selected tab.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeHandler implements GameEventListener, ActionListener, Runnable, ChangeListener {

	private final MainWindow owner;

	public TabChangeHandler(MainWindow wnd) { owner=wnd; }
	public void actionPerformed(ActionEvent e) { MainWindow.forwardAction(owner,e.getSource()); }
	public void onEvent(Event e) { MainWindow.forwardEvent(owner,e); }

	public void stateChanged(ChangeEvent e) {
		int i=MainWindow.getTabPane(owner).getSelectedIndex();
		// getSelectedIndex gives -1 when no tab is selected.
		if(i>=0) MainWindow.getTabPane(owner).setBackgroundAt(i,null);
	}

	public void run() {
		MainWindow.restoreSelectedTab(owner);
	}

}
