package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * Base class for list cell renderers that draw a {@link GameRecord}. Subclasses do
 * the painting; the cell matching the list's hovered value gets the selection
 * background.
 */
public abstract class ListItemRenderer2 extends JComponent implements ListCellRenderer {
	/**
	 * One component is reused for every cell; value is overwritten on each call.
	 */
	protected final Font boldFont, italicFont;
	protected final Font labelFont = UIManager.getFont("Label.font");
	protected final int rowHeight;
	protected GameRecord value = null;
	
	{    
    // Relies on labelFont being declared above this block, so it is already set.
    this.boldFont = this.labelFont.deriveFont(Font.BOLD);
    this.italicFont = this.labelFont.deriveFont(Font.ITALIC);
    this.rowHeight = UIManager.getInt("org.garbefen.fontH");
  }

	public Component getListCellRendererComponent(JList list, Object s, int index, boolean isSelected, boolean hasFocus) {
		this.value = (GameRecord)s;
		// The background follows the hovered value, compared by identity, not isSelected. The list
		// must be a ClickableList.
		this.setBackground(UIManager.getColor(((ClickableList)list).getHoveredValue() == this.value ? "org.garbefen.selTextBg" : "org.garbefen.inputBg"));
		return this;
	}

	public void paint(Graphics g) {
		if (this.value == null) return;
		this.paintValue(g, this.value);
	}

	protected abstract void paintValue(Graphics graphics, GameRecord cell);

	public Dimension getMinimumSize() {
		// Eighteen rows' height wide plus 2: a row height of 16 gives 290 by 16.
		return new Dimension(2 + this.rowHeight * 18, this.rowHeight);
	}

	public Dimension getPreferredSize() {
		return this.getMinimumSize();
	}
}
