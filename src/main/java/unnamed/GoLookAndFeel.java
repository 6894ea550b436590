/*
 * Metal look and feel that applies a theme built from a stored setting. It also applies a defaults
 * table built once at class load, and copies that table into the UIManager defaults on each
 * construction, overriding keys already there. The table holds colors, option-pane icons, UI
 * delegate class names, a measured font height and a striped background texture.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class GoLookAndFeel extends MetalLookAndFeel {

	/**
	 * Must stay declared before defaults, because createDefaults reads theme during static
	 * initialization.
	 */
	private static final KgsMetalTheme theme =
	 new KgsMetalTheme(Settings.get(
	  "v.93.DUX", 12));
	private static final HashMap defaults = createDefaults();

	public GoLookAndFeel() {
		super();
		setCurrentTheme(theme);
		// put replaces existing entries, so these values win over the Metal values.
		Hashtable table = UIManager.getDefaults();
		Iterator i = defaults.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry)i.next();
			table.put(e.getKey(), e.getValue());
		}
	}

	private static HashMap createDefaults() {
		HashMap result = new HashMap();

		Color o = new ColorUIResource(Color.black);
		result.put("Label.foreground", o);
		result.put("Button.margin", new InsetsUIResource(2, 10, 2, 10));
		result.put("AFrame.backgroundPaint", createStripePaint());
		result.put("AFrame.defaultIcon", ResourceUtil.loadImage(
		  "org/garbefen/garbefen/client/images/icon.png"));
		result.put("TitledBorder.titleColor", o);
		result.put("org.garbefen.inputBg", theme.getWhite());
		result.put("org.garbefen.outputBg", new ColorUIResource(230, 230, 230));
		result.put("org.garbefen.stdBg", theme.getSecondary3());
		result.put("org.garbefen.selTextBg", theme.getPrimary3());
		result.put("org.garbefen.activeBg", theme.getSecondary2());
		result.put("org.garbefen.highlightBg", new Color(128, 255, 255));
		result.put("OptionPane.errorIcon",
		  makeIcon(MetalLookAndFeel.class, "icons/Error.gif"));
		result.put("OptionPane.informationIcon",
		  makeIcon(MetalLookAndFeel.class, "icons/Inform.gif"));
		result.put("OptionPane.warningIcon",
		  makeIcon(MetalLookAndFeel.class, "icons/Warn.gif"));
		result.put("OptionPane.questionIcon",
		  makeIcon(MetalLookAndFeel.class, "icons/Question.gif"));

		Font ctf = theme.getControlTextFont();
		// The string "Xy0" covers ascenders, descenders and digits. It is measured with an
		// identity transform and without antialiasing or fractional metrics, and the height is
		// rounded up.
		double h = ctf.getStringBounds("Xy0",
		 new FontRenderContext(new AffineTransform(), false, false)).getHeight();
		result.put("org.garbefen.fontH", new Integer((int)Math.ceil(h)));

		// Swing looks up UI delegates by class name, so names are stored here rather than
		// instances.
		result.put("ButtonUI", org.garbefen.kgs.client.swing.plaf.ButtonUI.class.getName());
		result.put("ScrollBarUI", org.garbefen.kgs.client.swing.plaf.ScrollBarUI.class.getName());
		result.put("TabbedPaneUI", org.garbefen.kgs.client.swing.plaf.TabbedPaneUI.class.getName());
		return result;
	}

	private static Paint createStripePaint() {
		// Unseeded, so the stripe positions differ on every run.
		Random rand = new Random();
		BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = (Graphics2D)img.getGraphics();

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
		  RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
		  RenderingHints.VALUE_STROKE_PURE);
		g2.setColor(new Color(46, 139, 87));
		g2.fillRect(0,  0, 40, 40);
		g2.setColor(new Color(55, 167, 104));
		g2.setStroke(new BasicStroke(2.8400002f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
		// With y starting at r + 8/3, each stroke ends at y = r + 40.
		float s = 37.333332f;
		GeneralPath p = new GeneralPath(GeneralPath.WIND_NON_ZERO, 40);

		// diagonal stripes, drawn twice so they wrap around the tile
		for (int i = 0; i < 5; ++i) {
			// A random shift in [0, 40) for this stripe.
			float r = rand.nextFloat() * 40f;
			float x = 40f * i / 5f - r;
			float y = r + 8f / 3f;
			p.moveTo(x, y);
			p.lineTo(x - s, y + s);
			// Copies shifted by one tile in x and y let a stripe cut off at one edge reappear at
			// the opposite edge.
			p.moveTo(x + 40f, y - 40f);
			p.lineTo(x + 40f - s, y - 40f + s);
			x += 40f;
			p.moveTo(x, y);
			p.lineTo(x - s, y + s);
			p.moveTo(x + 40f, y - 40f);
			p.lineTo(x + 40f - s, y - 40f + s);
		}
		g2.draw(p);

		// A 40-by-40 anchor repeats the tile at its native size.
		return new TexturePaint(img,
		  new Rectangle2D.Float(0, 0, 40, 40));
	}

}
