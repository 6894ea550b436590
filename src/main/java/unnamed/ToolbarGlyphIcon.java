/*
 * Icon that draws one of two line glyphs sized from the UI font height: variant 0 a diagonal
 * cross, variant 1 two overlapping square outlines. Any other variant draws an empty path. Colour
 * follows the component's enabled state.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

import javax.swing.Icon;
import javax.swing.UIManager;

public class ToolbarGlyphIcon implements Icon {

	private final int variant;

	public ToolbarGlyphIcon(int variant) {
		this.variant = variant;
	}

	/**
	 * The icon is square: both sides equal the font height from UIManager.
	 */
	public int getIconHeight() {
		return UIManager.getInt("org.garbefen.fontH");
	}

	public int getIconWidth() {
		return UIManager.getInt("org.garbefen.fontH");
	}

	public void paintIcon(Component component, Graphics graphics, int x, int y) {
		// Drawing happens on a copy of the Graphics, so stroke, colour and hints don't leak to the
		// caller; the copy is disposed at the end.
		Graphics2D g = (Graphics2D) graphics.create();
		g.setColor(component.isEnabled() ? UIManager.getColor("Label.foreground") : UIManager.getColor("org.garbefen.stdBg").darker());
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The glyph spans 80% of the icon and is inset by an eighth of that span; for a 20 px
		// font, size is 16 and the glyph runs from 2 to 18 px.
		float size = 0.8f * UIManager.getInt("org.garbefen.fontH");
		float left = x + size * 0.125f;
		float top = y + size * 0.125f;
		GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO, 8);
		if (variant == 0) {
			// A diagonal cross.
			float lineWidth = 0.2f * size;
			g.setStroke(new BasicStroke(lineWidth));
			// Each end is pulled in by lineWidth·√2/2 on both axes; for size 16, lineWidth is 3.2
			// and delta is about 2.26.
			float delta = lineWidth * (0.5f * (float) Math.sqrt(2.0));
			path.moveTo(left + delta, top + delta);
			path.lineTo(left + size - delta, top + size - delta);
			path.moveTo(left + delta, top + size - delta);
			path.lineTo(left + size - delta, top + delta);
		} else 	if (variant == 1) {
			// Two overlapping squares.
			float thickness = 0.05f * size;
			g.setStroke(new BasicStroke(2.0f * thickness));
			// The first square runs from the inset to three quarters. The second is an open path
			// from the first square's bottom edge round to its right edge, reaching out to the far
			// inset.
			path.moveTo(left + thickness, top + thickness);
			path.lineTo(left + 0.75f * size, top + thickness);
			path.lineTo(left + 0.75f * size, top + 0.75f * size);
			path.lineTo(left + thickness, top + 0.75f * size);
			path.lineTo(left + thickness, top + thickness);
			path.moveTo(left + 0.25f * size, top + 0.75f * size);
			path.lineTo(left + 0.25f * size, top + size - thickness);
			path.lineTo(left + size - thickness, top + size - thickness);
			path.lineTo(left + size - thickness, top + 0.25f * size);
			path.lineTo(left + 0.75f * size, top + 0.25f * size);
		}
		g.draw(path);
		g.dispose();
	}
}
