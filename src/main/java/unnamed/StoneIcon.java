package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

import javax.swing.Icon;
import javax.swing.UIManager;

import org.garbefen.go.StoneUtils;

/**
 * An icon representing a single stone.
 */
public class StoneIcon implements Icon {
   /**
    * Constructs a stone icon.
    * @param c the color of the stone
    * @param sizeIdx the size index
    */
   public StoneIcon(int c, int sizeIdx) {
      this(c, sizeIdx, 0, null, 1.5);
   }

   /**
    * Constructs a stone icon.
    * @param c the color of the stone
    * @param sizeIdx the size index
    * @param flags the drawing flags
    * @param label the label, or <code>null</code> for none
    */
   public StoneIcon(int c, int sizeIdx, int flags, String label) {
      this(c, sizeIdx, flags, label, 1.5);
   }

   /**
    * Constructs a stone icon.
    * @param c the color of the stone
    * @param sizeIdx the size index
    * @param flags the drawing flags
    * @param label the label, or <code>null</code> for none
    * @param lineHeightRatio the ratio of the stone size to the font height
    */
   public StoneIcon(int c, int sizeIdx, int flags, String label, double lineHeightRatio) {
      this.color = c; this.sprite = StoneImage.sizeOf(sizeIdx);
      this.drawFlags = flags; this.label = label;
      int height = UIManager.getInt("org.garbefen.fontH");
      // For example, a font height of 12 and a ratio of 1.5 give a desired height of 18.
      int desiredHeight = (int)Math.floor(height * lineHeightRatio);
      // Dividing by 1 + 2 * shadowRatio leaves room for a shadow on each side, so stone plus
      // shadows come to about desiredHeight.
      this.style = StoneImage.getStone((int)(desiredHeight / (1.0 + 2.0 * StoneImage.shadowRatio)));
   }

   /**
    * Sets whether or not the stone is marked. A marked stone has its lower
    * right half drawn in the opposite color.
    */
   public void setMarked(boolean marked) { this.marked = marked; }

   // ----- Satisfactions of Icon methods ----------------------------------

   /**
    * Returns the width of the icon.
    * @return the width in pixels
    */
   public int getIconWidth() { return style.size + 2 * style.shadowSize; }

   /** Returns the height of the icon. 
    * @return the height in pixels
    */
   public int getIconHeight() { return style.size + 2 * style.shadowSize; }

   /**
    * Paints the icon.
    * @param c the component associated with this icon.
    * @param g the graphics context to draw on
    * @param x the x coordinate
    * @param y the y coordinate
    */
   public void paintIcon(Component c, Graphics g, int x, int y) {
      // Drawing happens on a copy, so the translate and clip do not affect the caller's graphics.
      // The copy is disposed at the end.
      Graphics2D g2 = (Graphics2D)g.create();
      // The origin is offset by the shadow size, so the stone's corner sits inside the icon's
      // shadow margin.
      g2.translate(x + style.shadowSize, y + style.shadowSize);
      int flags = drawFlags;
      // flag for a disabled component
      if (!c.isEnabled()) flags |= 0x80;
      style.drawWithFlags(g2, color, flags, sprite, this.label, 0);
      // The stone is first drawn whole, and only then is the clip set for the second drawing.
      if (marked) {
         GeneralPath clip = new GeneralPath();
         // The triangle (size,0), (0,size), (size,size) covers the half below the anti-diagonal.
         // That half is redrawn in the opponent's color.
         clip.moveTo(style.size, 0); clip.lineTo(0, style.size);
         clip.lineTo(style.size, style.size); clip.closePath();
         g2.clip(clip);
         style.drawWithFlags(g2, StoneUtils.opponent(color), flags, sprite, this.label, 0);
      }
      g2.dispose();
   }


   // ----- Instance Data --------------------------------------------------

   /** The stone image the object draws with. */
   private final StoneImage style;

   /** The sprite, from the size index, passed to the stone image. */
   private int sprite;

   /** The current stone color. */
   private int color;
   
   /** The drawing flags of the stone. */
   private int drawFlags;

   /** The label of the stone. */
   private String label;

   /** Flag for whether the stone is marked. */
   private boolean marked;
}
