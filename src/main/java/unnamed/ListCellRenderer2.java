/*
 * Draws the rows of a ClickableList. The renderer keeps the item it was last asked for in
 * currentValue, and paint draws that item, so paint relies on getListCellRendererComponent having
 * been called first. Each row's background follows the list's hovered value rather than its
 * selection.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.text.NumberFormat;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Renders Integer values as one of seven fixed labels, and ActionItem values as a row drawn by
 * paint.
 */
public class ListCellRenderer2 extends JComponent implements ListCellRenderer {
    private final Font labelFont = UIManager.getFont("Label.font");
    private final Font italicFont = labelFont.deriveFont(Font.ITALIC);
    /**
     * rowHeight sizes the arrow icons, the left indent, the space kept beside the counts and the
     * minimum height.
     */
    private int rowHeight = UIManager.getInt("org.garbefen.fontH");
    private Icon normalIcon = new ArrowIcon(rowHeight, 1);
    private Icon selectedIcon = new ArrowIcon(rowHeight, 2);
    private JLabel[] labels = new JLabel[7];
    private NumberFormat numberFormat = NumberFormat.getInstance();
    private ActionItem currentValue = null;

    public ListCellRenderer2() {
        Font boldFont = labelFont.deriveFont(Font.BOLD);
        for (int i = 0; i < 7; i++) {
            JLabel label = new JLabel(Messages.getString(-897758079 + i), normalIcon, SwingConstants.LEFT);
            label.setHorizontalTextPosition(SwingConstants.LEFT);
            label.setFont(boldFont);
            label.setOpaque(true);
            labels[i] = label;
        }
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component comp;
        // Any value that is not an Integer must be a ActionItem, or the cast fails.
        if (value instanceof Integer) comp = labels[(Integer) value];
        else {
            comp = this;
            currentValue = (ActionItem) value;
        }
        // The comparison is by identity, so only the row under the mouse gets the highlight
        // colour. The list must be a ClickableList, or the cast fails.
        comp.setBackground(UIManager.getColor(((ClickableList) list).getHoveredValue() == value ? "org.garbefen.selTextBg" : "org.garbefen.inputBg"));
        return comp;
    }

    public void setLabelSelected(int index, boolean selected) {
        // Swaps the arrow icon on one label; the index must be 0 to 6.
        labels[index].setIcon(selected ? selectedIcon : normalIcon);
    }

    public void paint(Graphics g) {
        // Nothing is drawn until a ActionItem has been rendered.
        if (currentValue == null) return;
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(getBackground());
        int w = getWidth();
        g2.fillRect(0, 0, w, getHeight());
        g2.setFont(labelFont);
        g2.setColor(UIManager.getColor("Label.foreground"));
        int fA = g2.getFontMetrics().getAscent();
        String count = numberFormat.format(currentValue.getPrimaryCount());
        int countW = (int) Math.ceil(g2.getFont().getStringBounds(count, g2.getFontRenderContext()).getWidth());
        if (currentValue.isPrivate())
            g2.drawString(Messages.getString(-903340635), 0, fA);
        // The name is cut to the width left after the primary count, a 4-pixel margin and three
        // row heights. E.g. width 300, rowHeight 16 and count width 20 leave 300 - (4 + 48 + 20) =
        // 228 pixels.
        g2.drawString(ResourceUtil.truncateToWidth(currentValue.getName(), g2, w - (4 + rowHeight * 3 + countW)), rowHeight, fA);
        // The primary count ends two row heights plus 2 pixels before the right edge.
        g2.drawString(count, getSize().width - (2 + countW) - rowHeight * 2, fA);
        String value = numberFormat.format(currentValue.getSecondaryCount());
        int valueW = (int) Math.ceil(g2.getFont().getStringBounds(value, g2.getFontRenderContext()).getWidth());
        // The secondary count is right-aligned 2 pixels in from the edge.
        g2.drawString(value, w - 2 - valueW, fA);
    }

    public Dimension getMinimumSize() {
        // Ten row heights wide and one row high, and the preferred size is the same.
        return new Dimension(10 * rowHeight, rowHeight);
    }

    public Dimension getPreferredSize() {
        return getMinimumSize();
    }
}
