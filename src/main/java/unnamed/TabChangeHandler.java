package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeHandler implements GameEventListener, ActionListener, Runnable, ChangeListener {

	private final MainWindow owner;

	public TabChangeHandler(MainWindow wnd) { owner=wnd; }
	public void actionPerformed(ActionEvent e) { MainWindow.handleAction(owner,e.getSource()); }
	public void onEvent(Event e) { MainWindow.handleEvent(owner,e); }

	public void stateChanged(ChangeEvent e) {
		// Resets the newly selected tab to the default background; -1 means no tab is selected.
		int i=MainWindow.tabsOf(owner).getSelectedIndex();
		if(i>=0) MainWindow.tabsOf(owner).setBackgroundAt(i,null);
	}

	public void run() {
		MainWindow.onTabSelected(owner);
	}

}
