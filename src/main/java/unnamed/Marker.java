package unnamed;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/** Scrolls the seat rows of a challenge dialog when there are more than fit. */
class Marker extends JScrollPane {
	/**
	 * @param unit the pixels a click on the scroll bar's arrows moves
	 * @param block the pixels a click beside the knob moves
	 */
	Marker(Component owner, JComponent rows, int unit, int block) {
		super(rows, VERTICAL_SCROLLBAR_AS_NEEDED, HORIZONTAL_SCROLLBAR_NEVER);
		setBorder(null);
		getVerticalScrollBar().setUnitIncrement(unit);
		getVerticalScrollBar().setBlockIncrement(block);
	}
}
