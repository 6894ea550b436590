/*
 * Renders each list cell with the DateInfo's formatted text in place of its toString, keeping the
 * default label look; a value of any other type fails the cast.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ListItemRenderer extends DefaultListCellRenderer {
    private final ListEditorPanel owner;

    ListItemRenderer(final ListEditorPanel q) {
        super();
        owner = q;
    }

    public Component getListCellRendererComponent(final JList list,
        final Object value, final int index, final boolean isSelected,
        final boolean cellHasFocus) {
        return super.getListCellRendererComponent(list,
            ((DateInfo) value).getFormatted(), index, isSelected,
            cellHasFocus);
    }

}
