/*
 * Paints a filled black triangle arrow in a square icon of the given size, pointing one of four
 * ways chosen by an integer direction. The constructor builds the path once and scales, turns and
 * centres it, so painting only fills the stored shape at the requested offset.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

import javax.swing.Icon;

/**
 * Draws arrows in any of the 4 cardinal direction
 */
public class ArrowIcon implements Icon {
    private final int size;
    private final GeneralPath arrow = new GeneralPath();

    public ArrowIcon(int size, int direction) {
        this.size = size;
        arrow.moveTo(0.25f, 0.0f);
        arrow.lineTo(-0.25f, 0.50f);
        arrow.lineTo(-0.25f, -0.50f);
        arrow.closePath();
        // The bit expressions pick the turn. Direction 0 points up, 1 right, 2 down and 3 left.
        // For 0, the tip (0.25, 0) maps to (size/2, size/4), and the last two arguments centre the
        // arrow in the square.
        arrow.transform(
            new AffineTransform(
                size * ((direction & 1) - (direction & (direction << 1) & 2)),
                size * ((~direction & 1)
                    - ((direction ^ 2) & (~direction << 1) & 2)),
                size * (~direction & 1), size * (direction & 1), size * 0.5,
                size * 0.5));
    }
    
    // @@Icon implementation
    public int getIconHeight() {
        return size;
    }
    
    // @@Icon implementation
    public int getIconWidth() {
        return size;
    }
    
    // @@Icon implementation
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(Color.black);
        g2.setPaintMode();
        g2.translate(x, y);
        g2.fill(arrow);
        g2.translate(-x, -y);
    }
}
