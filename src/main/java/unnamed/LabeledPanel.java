/*
 * Puts a label and a field together in one panel. Without a SplitLayout they are added under the
 * "Before" and "Center" constraints. With one, the panel takes that layout, adds itself to the
 * layout's row list, and links the label to the field.
 */
package unnamed;

import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LabeledPanel extends JPanel {
    public LabeledPanel(String text, JComponent field, SplitLayout fieldLayout) {
        if (fieldLayout == null) {
            add("Before", new JLabel(text));
            add("Center", field);
        } else {
            setLayout(fieldLayout);
            SplitLayout.getRows(fieldLayout).add(this);
            JLabel label = new JLabel(text);
            add(label);
            label.setLabelFor(field);
            add(field);
        }
    }
    
    /**
     * When a SplitLayout is in use, it is invalidated too, before the normal container
     * invalidation.
     */
    public void invalidate() {
        LayoutManager lm = getLayout();
        if (lm instanceof SplitLayout)
            ((SplitLayout)lm).invalidate();
        super.invalidate();
    }
    
    /**
     * Component 0 is the label and 1 the field, in the order the constructor adds them, so the tip
     * appears on the panel and on both parts.
     */
    public void setToolTipText(String tip) {
        super.setToolTipText(tip);
        ((JComponent)getComponent(0)).setToolTipText(tip);
        ((JComponent)getComponent(1)).setToolTipText(tip);
    }
}
