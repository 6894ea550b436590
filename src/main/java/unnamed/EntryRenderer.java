/*
 * Draws each Item in a list as its label, formatted for the current MessageBundle, then an em dash
 * and its timestamp in short date and time form. Items the DateRangePanel cannot show are drawn
 * disabled.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;

/**
 * This class renders an Item in a list.
 */
class EntryRenderer extends DefaultListCellRenderer {
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean selected, boolean cellHasFocus) {
		Item item = (Item) value;
		setText(item == null ? "" : item.label
				.formatProperty(MessageBundle.current())
				+ " \u2014 " + dateFormat.format(new Date(item.timestamp)));
		// Selected cells use the combo box selection colour and the others a look-and-feel input
		// colour; a null item gets empty text.
		setBackground(UIManager.getColor(selected ? "ComboBox.selectionBackground"
				: "org.garbefen.inputBg"));
		setEnabled(list.isEnabled() && panel.canShow(item));
		return this;
	}

	/**
	 * Minimum and preferred size are both a square whose side is the font height read from
	 * UIManager when the renderer is built.
	 */
	public Dimension getMinimumSize() {
		return new Dimension(size, size);
	}

	public Dimension getPreferredSize() {
		return getMinimumSize();
	}

	private EntryRenderer(DateRangePanel panel) {
		this.panel = panel;
	}

	EntryRenderer(DateRangePanel panel, Object access) {
		this(panel);
	}

	private DateFormat dateFormat = DateFormat.getDateTimeInstance(
			DateFormat.SHORT, DateFormat.SHORT);

	private final int size = UIManager.getInt("org.garbefen.fontH");

	private final DateRangePanel panel;

}
