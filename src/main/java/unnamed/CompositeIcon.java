/*
 * Paints two icons next to each other; the width is their sum and the height the larger of the
 * two.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Two icons side by side, centred on the taller one.
 */
public class CompositeIcon implements Icon {
    private final Icon first;
    private final Icon second;

    public CompositeIcon(Icon first, Icon second) {
        this.first = first;
        this.second = second;
    }

    public int getIconWidth() {
        return first.getIconWidth() + second.getIconWidth();
    }

    public int getIconHeight() {
        return Math.max(first.getIconHeight(), second.getIconHeight());
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        int h = getIconHeight();
        // Each icon moves down by half the height it lacks: heights 16 and 10 put the second icon
        // 3 pixels lower.
        first.paintIcon(c, g, x, y + (h - first.getIconHeight()) / 2);
        second.paintIcon(c, g, x + first.getIconWidth(), y + (h - second.getIconHeight()) / 2);
    }
}
