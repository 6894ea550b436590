package unnamed;

import java.awt.Component;
import java.awt.Dimension;

/**
 * The data about a component for TableLayout.
 */
class ComponentInfo {
    public final Dimension preferredSize;
    public final Dimension minimumSize;
    public final Component component;
    public final int width; /* number of columns spanned */
    public final int height; /* number of rows spanned */
    public final int alignment;
    public final int gapRight;
    public final int gapBottom;
    
    /**
     * Collects the layout data of a component.
     * @param c the component.
     * @param l the constraint of the component.
     * @param columnCount the number of columns in the grid.
     * @param rowCount the number of rows in the grid.
     */
    public ComponentInfo(
        Component c,
        LayoutConstraint l,
        int columnCount,
        int rowCount
    ) {
        component = c;
        minimumSize = c.getMinimumSize();
        // With sizeFlag set, the minimum size also serves as the preferred size.
        preferredSize =
            l.sizeFlag ? minimumSize : c.getPreferredSize();
        // Keeps the minimum at or below the preferred size in each dimension.
        if (preferredSize.width < minimumSize.width)
            minimumSize.width = preferredSize.width;
        if (preferredSize.height < minimumSize.height)
            minimumSize.height = preferredSize.height;
        width = l.xSpan;
        height = l.ySpan;

        // No gap is added after the last column or row, so gaps fall only between cells.
        if (l.xPos + l.xSpan == columnCount) {
            gapRight = 0;
        } else {
            gapRight = l.xBorder;
        }
        if (l.yPos + l.ySpan == rowCount) {
            gapBottom = 0;
        } else {
            gapBottom = l.yBorder;
        }
        alignment = l.fill;
    }
}
