package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * A component that draws a black line down its middle, bending to the
 * bottom-right corner. The background is not painted.
 *
 */
class ChevronComponent extends Component {
	public ChevronComponent() {
	}

	/**
	 * Paints directly, without clearing, so the background stays unpainted.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(Color.black);
		g2.setStroke(new BasicStroke(2f));
		GeneralPath path = new GeneralPath();
		Dimension comp = getSize();
		// leave a 2 pixel margin for the stroke
		g2.translate(2, 2);
		comp.width -= 4;
		comp.height -= 4;
		float middlePoint = comp.width * .5f;
		path.moveTo(middlePoint, 0);
		// The vertical segment stops middlePoint above the bottom, so the bend to the corner is at
		// 45 degrees. At 16x26 the line goes from (8,0) to (8,18) to (16,26).
		path.lineTo(middlePoint, comp.height - middlePoint);
		path.lineTo(comp.width, comp.height);
		g2.draw(path);

	}
}
