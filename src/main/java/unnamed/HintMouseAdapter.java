package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ToolTipManager;

/** Shows the tool tip of a field of the user info window at once while the mouse is over it. */
class HintMouseAdapter extends MouseAdapter {
	private final GameInfoDialog owner;
	private int delay;

	HintMouseAdapter(GameInfoDialog owner) {
		this.owner = owner;
	}

	public void mouseEntered(MouseEvent e) {
		delay = ToolTipManager.sharedInstance().getInitialDelay();
		ToolTipManager.sharedInstance().setInitialDelay(0);
	}

	public void mouseExited(MouseEvent e) {
		ToolTipManager.sharedInstance().setInitialDelay(delay);
	}
}
