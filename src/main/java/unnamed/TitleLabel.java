/*
 * Scaled image panel holding a clock panel's rendered title; it may shrink to 5 pixels wide, and
 * each reshape makes the owning panel re-render the title to fit the new width.
 */
package unnamed;

import java.awt.Dimension;

/** Readable label for the title. */
class TitleLabel extends ScaledImagePanel {
    /** Panel containing this one */
    private final ClockPanel owner;

    /** Constructor. */
    TitleLabel(ClockPanel panel, int preferredWidth, int preferredHeight) {
        super(preferredWidth, preferredHeight);
        owner = panel;
    }

    public Dimension getMinimumSize() {
        Dimension result = super.getMinimumSize();
        result.width = 5;
        return result;
    }

    public void reshape(int x, int y, int width, int height) {
        super.reshape(x, y, width, height);
        // This runs after super.reshape so that updateTitle reads the new width; widths under 16
        // fall back to twelve times the font size.
        ClockPanel.updateTitleOf(owner);
    }

}
