/*
 * A border-layout panel, decorated by ManagedFrame, whose preferred and minimum widths are forced
 * to 10 while its heights come from the layout.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * A panel with a fixed width of 10.
 */
class ThinPanel extends JPanel
{
    public ThinPanel()
    {
        super(new BorderLayout());
        ManagedFrame.decoratePanel(this);

    }

    public Dimension getPreferredSize()
    {
        Dimension ret = super.getPreferredSize();
        ret.width = 10;
        return ret;
    }

    public Dimension getMinimumSize()
    {
        Dimension ret = super.getMinimumSize();
        ret.width = 10;
        return ret;
    }
}
