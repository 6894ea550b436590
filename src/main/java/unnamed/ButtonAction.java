/*
 * Draws one fixed playback or navigation glyph. paintIcon builds a single GeneralPath from
 * rectangles and triangles chosen by the glyph number, then fills it once. The fill uses the label
 * colour when the component is enabled and a darkened standard background otherwise. Width and
 * height both come from the same UI default, so the icon is always square.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Square glyph of the font height for the navigation and playback buttons: 0 to start, 1 back,
 * 2 forward, 3 to end, 4 stop, 5 layout, 6 rewind, 7 rewind to start, 8 fast forward.
 */
public class ButtonAction implements Icon {

	private final int glyph;

	public ButtonAction(int glyph) {
		this.glyph = glyph;
	}

	public int getIconHeight() {
		return UIManager.getInt("org.garbefen.fontH");
	}

	public int getIconWidth() {
		return UIManager.getInt("org.garbefen.fontH");
	}

	public void paintIcon(Component component, Graphics graphics, int x, int y) {
		// A copy is drawn on so that the colour and antialiasing set here do not reach the
		// caller's Graphics; it is disposed after the fill.
		Graphics2D g = (Graphics2D) graphics.create();
		g.setColor(component.isEnabled() ? UIManager.getColor("Label.foreground") : UIManager.getColor("org.garbefen.stdBg").darker());
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The glyph takes 0.8 of the height, inset by an eighth of that: a font height of 20 gives
		// size 16, a 2-pixel margin and a bar 3.2 wide.
		float size = 0.8f * getIconHeight();
		float left = x + size * 0.125f;
		float top = y + size * 0.125f;
		float bar = size * 0.2f;
		GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO, 16);
		// A glyph number outside 0 to 8 leaves the path empty, so nothing is painted.
		switch (glyph) {
		case 0:
			path.append(new Rectangle2D.Float(left, top, bar, size), false);
			triangle(path, left + bar, top, size - bar, size, false);
			break;
		case 1:
			triangle(path, left, top, size, size, false);
			break;
		case 2:
			triangle(path, left, top, size, size, true);
			break;
		case 3:
			triangle(path, left, top, size - bar, size, true);
			path.append(new Rectangle2D.Float(left + size - bar, top, bar, size), false);
			break;
		case 4:
			path.append(new Rectangle2D.Float(left + bar / 2, top + bar / 2, size - bar, size - bar), false);
			break;
		case 5:
			// Two panes side by side.
			path.append(new Rectangle2D.Float(left, top, size * 0.55f, size), false);
			path.append(new Rectangle2D.Float(left + size * 0.65f, top, size * 0.35f, size), false);
			break;
		case 6:
			triangle(path, left, top, size / 2, size, false);
			triangle(path, left + size / 2, top, size / 2, size, false);
			break;
		case 7:
			path.append(new Rectangle2D.Float(left, top, bar, size), false);
			// The two triangles share the width left after the bar: with size 16 each is 6.4 wide.
			triangle(path, left + bar, top, (size - bar) / 2, size, false);
			triangle(path, left + bar + (size - bar) / 2, top, (size - bar) / 2, size, false);
			break;
		case 8:
			triangle(path, left, top, size / 2, size, true);
			triangle(path, left + size / 2, top, size / 2, size, true);
			break;
		}
		g.fill(path);
		g.dispose();
	}

	/**
	 * With right true the base lies on the left edge and the point at the right middle; otherwise
	 * the shape is mirrored.
	 */
	private static void triangle(GeneralPath path, float left, float top, float w, float h,
			boolean right) {
		path.moveTo(right ? left : left + w, top);
		path.lineTo(right ? left + w : left, top + h / 2);
		path.lineTo(right ? left : left + w, top + h);
		path.closePath();
	}
}
