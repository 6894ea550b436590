/*
 * Paints a square wait icon sized from the configured font height: a thin ring, and while spinning
 * a cross through its center rotated by the current time. The angle comes from the wall clock at
 * each paint, so the icon turns only as often as its component repaints it, and it is not animated
 * otherwise. A still or disabled icon draws the plain ring in a darker version of the standard
 * background color.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Draws a "wait cursor" icon.
 */

public class SpinnerIcon implements Icon {
    private final boolean spinning;     // spinning if true; still if false

    private final long periodMillis = 4000;
    /**
     * Radians per millisecond: one full turn every periodMillis (4 seconds).
     */
    private final double angularSpeed = 2 * Math.PI / periodMillis;

    /**
     * Creates a new spinner icon.
     * @param spinning  true for a spinning icon, false for still
     */
    public SpinnerIcon(boolean spinning) {
        this.spinning = spinning;
    }

    public int getIconHeight() {
        // Three quarters of the font height, rounded: a height of 16 gives (48+2)/4 = 12 pixels.
        return (UIManager.getInt("org.garbefen.fontH") * 3 + 2) / 4;
    }

    public int getIconWidth() {
        return getIconHeight();
    }

    public void paintIcon(Component c, Graphics g2, int x, int y) {
        // Works on a copy of the graphics so the color and hints set here do not change the
        // caller's context; the copy is disposed at the end.
        Graphics2D g = (Graphics2D) g2.create();
        g.setColor(spinning && c.isEnabled() ?
            UIManager.getColor("Label.foreground") :
            UIManager.getColor("org.garbefen.stdBg").darker());

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
            RenderingHints.VALUE_STROKE_PURE);

        int width = getIconHeight();

        Area donut = new Area(new Ellipse2D.Float(x, y, width, width));
        // Removing a circle 90% as wide leaves a ring 5% of the width thick.
        donut.subtract(new Area(new Ellipse2D.Float(
            x + width * 0.05f, y + width * 0.05f,
            width * 0.9f, width * 0.9f)));

        if (spinning) {
            // Two bars 5% thick, centered on the icon and reaching just inside the ring's outer
            // edge.
            Area cross = new Area(
                new Rectangle2D.Float(x + width * 0.049f, y + width * 0.475f,
                    width * 0.92f, width * 0.05f));
            cross.add(new Area(
                new Rectangle2D.Float(x + width * 0.475f, y + width * 0.049f,
                    width * 0.05f, width * 0.92f)));
    
            donut.add(cross);

            // Example: 1000 ms into the period gives 1000 * 2π/4000 = π/2, a quarter turn about
            // the center.
            long t = System.currentTimeMillis() % periodMillis;
    
            donut = donut.createTransformedArea(AffineTransform.getRotateInstance(
                t * angularSpeed, x + width * 0.5, y + width * 0.5));
        }

        g.fill(donut);

        g.dispose();
    }
}
