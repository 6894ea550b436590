package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class TableLayoutTest {

	private static JPanel box(int w, int h, int minW) {
		JPanel p = new JPanel();
		p.setPreferredSize(new Dimension(w, h));
		p.setMinimumSize(new Dimension(minW, h));
		return p;
	}

	@Test
	void placesCellsAsTheirConstraintsSay() {
		JPanel p = new JPanel(new TableLayout());
		JPanel a = box(30, 10, 30), b = box(40, 10, 40), c = box(20, 10, 20), d = box(50, 10, 10);
		p.add("xBorder=0,yBorder=0", a);
		p.add("xGrow=t", b);
		p.add("x=0,xSpan=2,fill=l", c);
		p.add("x=0,xSpan=1,xGrow=f,sz=0", d);
		assertEquals(new Dimension(70, 30), p.getPreferredSize());
		p.setSize(100, 30);
		p.doLayout();
		assertEquals(new Rectangle(0, 0, 30, 10), a.getBounds());
		// The growing column takes the extra width.
		assertEquals(new Rectangle(30, 0, 70, 10), b.getBounds());
		// Spans both columns, kept at its own width on the left.
		assertEquals(new Rectangle(0, 10, 20, 10), c.getBounds());
		// sz=0 makes the minimum size the preferred one; fill=l carried over.
		assertEquals(new Rectangle(0, 20, 10, 10), d.getBounds());

		// After removeAll the table starts again at the first cell.
		p.removeAll();
		p.add("xBorder=0,yBorder=0", a);
		p.add(b);
		assertEquals(new Dimension(70, 10), p.getPreferredSize());
	}
}
