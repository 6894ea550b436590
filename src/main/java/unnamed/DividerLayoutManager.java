/*
 * BoardLayout for the menu's host that picks its board and footer components from the menu's
 * divider mode and merges repeated revalidation requests into one pending pass. Each run of the
 * base layout clears the pending flag, so scheduleRevalidate accepts a new request only after a
 * layout has happened.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

class DividerLayoutManager extends BoardLayout implements Runnable {

    /**
     * Set while a revalidation is scheduled.
     */
    private boolean revalidatePending = false;

    private final ToolMenu menu;

    public DividerLayoutManager(final ToolMenu menu) {
        super(ToolMenu.hostOf(menu));
        this.menu = menu;
    }

    @Override
    protected void layoutChildren(final Container container, final Dimension dimension, final Insets insets) {
        if (container == ToolMenu.hostOf(this.menu)) {
            // In mode 2 the host's first component fills the area inside the insets; e.g. 800 x
            // 600 with 5-pixel insets gives 790 x 590 at (5, 5).
            if (ToolMenu.dividerModeOf(this.menu) == 2) {
                container.getComponent(0).setBounds(insets.left, insets.top, dimension.width - (insets.left + insets.right), dimension.height - (insets.top + insets.bottom));
            } else {
                this.revalidatePending = false;
                super.layoutChildren(container, dimension, insets);
            }
        } else if (ToolMenu.dividerModeOf(this.menu) == 2) {
            this.revalidatePending = false;
            super.layoutChildren(container, dimension, insets);
        }
    }

    @Override
    public JComponent getBoard() {
        return ToolMenu.dividerModeOf(this.menu) == 0 ? ToolMenu.splitPaneOf(this.menu) : ToolMenu.boardViewOf(this.menu);
    }

    @Override
    public JComponent getFooter() {
        // Modes 0, 2 and any other non-negative value except 1 use the host's controls; mode 1 or
        // a negative mode uses the split pane.
        return ToolMenu.dividerModeOf(this.menu) != 1 && ToolMenu.dividerModeOf(this.menu) >= 0 ? ToolMenu.hostOf(this.menu).getControls() : ToolMenu.splitPaneOf(this.menu);
    }

    @Override
    protected void setOrientation(final boolean orientation) {
        // Passes the inverted flag to the menu before the base class applies the orientation.
        ToolMenu.layoutPanelsOf(this.menu, !orientation);
        super.setOrientation(orientation);
    }

    @Override
    protected int min(final int primary, final int secondary) {
        int otherDimensionInt = secondary;
        // In mode 0 the divider position replaces secondary, raised to the board view's minimum
        // width; e.g. divider 150 with minimum 200 gives 200.
        if (ToolMenu.splitPaneOf(this.menu) != null && ToolMenu.dividerModeOf(this.menu) == 0) {
            otherDimensionInt = ToolMenu.splitPaneOf(this.menu).getDividerLocation();
            if (otherDimensionInt < ToolMenu.boardViewOf(this.menu).getMinimumSize().width) {
                otherDimensionInt = ToolMenu.boardViewOf(this.menu).getMinimumSize().width;
            }
        }

        return super.min(primary, otherDimensionInt);
    }

    /**
     * Schedules a revalidation.
     */
    public void scheduleRevalidate() {
        if (!this.revalidatePending) {
            this.revalidatePending = true;
            ToolMenu.hostOf(this.menu).invalidate();
            RepaintManager.currentManager(ToolMenu.hostOf(this.menu)).addInvalidComponent(ToolMenu.hostOf(this.menu));
            // run repeats the invalidation on the event thread only if no layout has cleared the
            // flag in the meantime.
            SwingUtilities.invokeLater(this);
        }
    }

    @Override
    public void run() {
        if (this.revalidatePending) {
            ToolMenu.hostOf(this.menu).invalidate();
            RepaintManager.currentManager(ToolMenu.hostOf(this.menu)).addInvalidComponent(ToolMenu.hostOf(this.menu));
        }
    }
}
