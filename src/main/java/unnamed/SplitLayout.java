/*
 * Lays out a container's first two children side by side as a label column and a field column.
 * Column widths are the largest label and field widths found across every row in rows, so rows
 * sharing one instance line up. The measured widths are cached until invalidate is called.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Iterator;

public class SplitLayout implements LayoutManager {

    /**
     * Holds LabeledPanel rows, reached through getRows; each row's children 0 and 1 are measured.
     */
    private ArrayList rows = new ArrayList();

    private int prefWidth0, prefWidth1, minWidth0, minWidth1;

    /**
     * Stays true until invalidate, so rows added later are ignored until then.
     */
    private boolean measured = false;

    /* (non-Javadoc)
     * @see java.awt.LayoutManager#addLayoutComponent(java.lang.String, java.awt.Component)
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    /* (non-Javadoc)
     * @see java.awt.LayoutManager#removeLayoutComponent(java.awt.Component)
     */
    public void removeLayoutComponent(Component comp) {
        // Removing any child while this layout is installed throws.
        throw new RuntimeException();
    }

    /* (non-Javadoc)
     * @see java.awt.LayoutManager#preferredLayoutSize(java.awt.Container)
     */
    public Dimension preferredLayoutSize(Container parent) {
        if (!measured)
            measure();

        // Height is the taller of the first two children, so the container needs at least two.
        int h1 =  parent.getComponent(0).getPreferredSize().height,
            h2 = parent.getComponent(1).getPreferredSize().height;
        if (h2 > h1)
            h1 = h2;

        // Width comes from the shared row measurements, not from this container's own children.
        return new Dimension(prefWidth0 + prefWidth1, h1);
    }

    /* (non-Javadoc)
     * @see java.awt.LayoutManager#minimumLayoutSize(java.awt.Container)
     */
    public Dimension minimumLayoutSize(Container parent) {
        if (!measured)
            measure();

        int h1 = parent.getComponent(0).getMinimumSize().height,
            h2 = parent.getComponent(1).getMinimumSize().height;

        if (h2 > h1)
            h1 = h2;

        return new Dimension(minWidth0 + minWidth1, h1);
    }

    /**
     * Keeps the maximum of each width over all rows; with no rows every width stays 0.
     */
    public void measure() {
        minWidth0 = 0;
        minWidth1 = 0;
        prefWidth0 = 0;
        prefWidth1 = 0;
        for (Iterator i = rows.iterator(); i.hasNext(); ) {
            LabeledPanel row = (LabeledPanel) i.next();

            int w = row.getComponent(0).getMinimumSize().width;
            if (w > minWidth0)
                minWidth0 = w;
            w = row.getComponent(1).getMinimumSize().width;
            if (w > minWidth1)
                minWidth1 = w;

            w = row.getComponent(0).getPreferredSize().width;
            if (w > prefWidth0)
                prefWidth0 = w;
            w = row.getComponent(1).getPreferredSize().width;
            if (w > prefWidth1)
                prefWidth1 = w;
        }
        measured = true;
    }

    /* (non-Javadoc)
     * @see java.awt.LayoutManager#layoutContainer(java.awt.Container)
     */
    public void layoutContainer(Container parent) {
        if (!measured)
            measure();

        Dimension size = parent.getSize();
        int labelWidth;
        // Example: preferred widths 100+200, minimum 50+100, container 225 wide. Then num=75,
        // denom=150, and the label gets 50+75*50/150=75, leaving 150 for the field.
        if (size.width >= prefWidth0 + prefWidth1) {
            labelWidth = prefWidth0;
        } else {
            labelWidth = minWidth0;
            int num = size.width - (minWidth0 + minWidth1);
            int denom = prefWidth0 + prefWidth1 - (minWidth0 + minWidth1);
            // denom is 0 when preferred equals minimum, so the label keeps its minimum width and
            // no division happens. A width below the minimum total makes num negative, which
            // shrinks the label under its minimum.
            if (denom > 0) {
                labelWidth += num * (prefWidth0 - minWidth0) / denom;
            }
        }
        // In right-to-left orientation the label takes the right slot and the field the left slot.
        boolean leftToRight = parent.getComponentOrientation().isLeftToRight();
        int fieldWidth = size.width - labelWidth;
        parent.getComponent(0).setBounds(leftToRight ? 0 : fieldWidth, 0, labelWidth, size.height);
        parent.getComponent(1).setBounds(
                leftToRight ? labelWidth : 0, 0, fieldWidth, size.height);
    }

    public final void invalidate() {
        // Only clears the flag; the next size query or layout remeasures.
        measured = false;
    }

    static ArrayList getRows(SplitLayout target) {
        return target.rows;
    }
}
