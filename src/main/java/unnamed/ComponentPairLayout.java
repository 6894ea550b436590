/*
 * Layout manager for one or two children: a lone child fills the area inside the insets, and with
 * two the second gets a full-height strip at the right whose width is height*141/200 rounded, with
 * a 2-pixel gap before it and the first child taking the rest; any further children are not
 * positioned. Minimum and preferred sizes come from the first child alone, plus that strip and gap
 * when there are exactly two children.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/*
 * Lays out a single component, or two components side by side where the
 * width of the second one is derived from the height.
 */
class ComponentPairLayout implements LayoutManager {
    public ComponentPairLayout() {}

    public void addLayoutComponent(String name, Component comp) {}
    public void removeLayoutComponent(Component comp) {}

    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        Dimension parentSize = parent.getSize();
        int height = parentSize.height - (insets.top+insets.bottom);
        int width = parentSize.width - (insets.left+insets.right);
        if (parent.getComponentCount() == 1) {
            parent.getComponent(0).setBounds(
                insets.left, insets.top, width, height);
        } else {
            // Adding 100 before dividing by 200 rounds height*141/200 to the nearest whole pixel:
            // an inner height of 40 gives 5740/200 = 28, so the first child is width-30 wide and
            // the second starts 28 pixels left of the right inset.
            int buttonWidth = (height * 141 + 100) / 200;
            parent.getComponent(0).setBounds(
                insets.left, insets.top, width-(buttonWidth+2), height);
            parent.getComponent(1).setBounds(
                parentSize.width-(insets.right+buttonWidth),
                insets.top, buttonWidth, height);
        }
    }

    public Dimension minimumLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        Dimension firstSize =
            parent.getComponent(0).getMinimumSize();
        Dimension result = new Dimension(
            firstSize.width + insets.left + insets.right,
            firstSize.height + insets.top + insets.bottom
        );
        // The strip width is taken from the first child's own height, which matches
        // layoutContainer, where the height is also measured inside the insets.
        if (parent.getComponentCount() == 2) {
            result.width += 2 + (firstSize.height * 141 + 100) / 200;
        }
        return result;
    }

    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        Dimension firstSize =
            parent.getComponent(0).getPreferredSize();
        Dimension result = new Dimension(
            firstSize.width + insets.left + insets.right,
            firstSize.height + insets.top + insets.bottom
        );
        if (parent.getComponentCount() == 2) {
            result.width += 2 + (firstSize.height * 141 + 100) / 200;
        }
        return result;
    }
}
