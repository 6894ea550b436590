package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/** Displays the choices. */
class ChoiceRenderer extends JComponent implements ListCellRenderer {
   /** The font to use for a normal variation. */
   private final Font plainFont = UIManager.getFont("Label.font");

   /** The font to use for the current variation. */
   private final Font boldFont;

   /** The node being rendered. */
   private EntryStore node;

   /** The frame whose tree is shown. */
   private final NodeListFrame frame;

   /** The only constructor. */
   public ChoiceRenderer(NodeListFrame tableFrame) {
      // The bold font is derived from the label font, so both share the same size.
      super(); this.boldFont = plainFont.deriveFont(Font.BOLD);
      this.frame = tableFrame;
   }

   // ----- Implementations of ListCellRenderer methods --------------------

   /**
    * Configures the component for painting the given object in the given
    * list.
    */
   public Component getListCellRendererComponent(JList list,
      Object value, int idx, boolean selected, boolean focused)
   {
      // One component serves every cell. Each call replaces the node, and paint draws whichever
      // node was configured last.
      node = (EntryStore)value;
      // The highlight follows the hovered value, not the selected flag. The list must be a
      // ClickableList.
      setBackground(UIManager.getColor(
         ((ClickableList)list).getHoveredValue() == node ?
         "org.garbefen.selTextBg" : "org.garbefen.inputBg"));
      setEnabled(list.isEnabled());
      return this;
   }

   // ----- Overrides of JComponent methods --------------------------------

   /**
    * Returns the minimum size, based on the font height.
    * @return minimum size
    */
   public Dimension getMinimumSize() {
      int fieldH = UIManager.getInt("org.garbefen.fontH");
      // The width is eight and a half font heights, rounded. A font height of 14 gives (238 + 1) /
      // 2 = 119.
      return new Dimension((17 * fieldH + 1) / 2, fieldH);
   }

   /**
    * Returns the preferred size, which is the same as minimum.
    * @return the preferred size
    */
   public Dimension getPreferredSize() { return getMinimumSize(); }

   /**
    * Paints the component.
    * @param g the graphics object to paint to
    */
   public void paint(Graphics g) {
      // Nothing is painted until a node has been configured.
      if (node == null) return;
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
      // The identity comparison makes the current node bold.
      Font f = node == NodeListFrame.gameOf(frame).getCurrent() ? boldFont : plainFont;
      g.setFont(f);
      g.setColor(UIManager.getColor("Label.foreground"));
      // Every rendered node must carry a type 28 move. The baseline sits at the ascent so the text
      // starts at the top, inset by 2 pixels.
      g.drawString(node.getProperty(28).getText(),
                   2, g.getFontMetrics().getAscent());
   }
}
