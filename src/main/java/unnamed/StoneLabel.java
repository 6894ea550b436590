package unnamed;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A count beside a stone of one colour, such as the stones a player has captured.
 */
class StoneLabel extends JLabel {
	StoneLabel(int color) {
		super("0", new StoneIcon(color, 0), SwingConstants.LEFT);
	}

	public void setCount(int count) {
		setText(Integer.toString(count));
	}
}
