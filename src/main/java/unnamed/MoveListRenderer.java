/*
 * Draws one list row for an Identifier: a background chosen from the list state, status icons cut
 * from a shared image strip, and the item's label. getListCellRendererComponent stores the item
 * and the image observer in fields that getMinimumSize and paint read later, so the single
 * component is reused for every row and must be set up before each paint. The shared separatorItem
 * and blankItem are told apart by identity: the first paints a rule in a 5-pixel row and the
 * second paints nothing. Compact mode changes the row width, the background rule and the label
 * suffix.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * The thing that renders items in a list
 */
public class MoveListRenderer extends JComponent implements ListCellRenderer {
  private final ActionStore gameInfo;

  private final Font boldFont;
  private final Font labelFont;

  private Identifier  item;
  private JComponent   observer;

  private final int fontHeight;
  private int minWidth;

  public static final Identifier separatorItem = new Identifier (" ");

  public static final Identifier blankItem = new Identifier (" ");

  private boolean compact;

  /**
   * Loaded on first need and shared by all renderers. It is one strip of eight square icons
   * across, so each icon is an eighth of the image width.
   */
  private static Image userIcons = null;

  public MoveListRenderer (final ActionStore gameInfo) {
    labelFont = UIManager.getFont ("Label.font");
    boldFont = labelFont.deriveFont (Font.BOLD);
    item = null;

    fontHeight = UIManager.getInt ("org.garbefen.fontH");

    // The width formula's compact flag is the inverse of the field, so this default non-compact
    // renderer uses the wider formula, as setCompact(false) does.
    minWidth = getRowWidth (true);

    this.gameInfo = gameInfo;
  }

  public void setCompact (boolean compact_) {
    compact = compact_;
    // Passes the negation, so a compact renderer gets the narrower width.
    minWidth = computeRowWidth (!compact_, fontHeight);
  }

  public Component getListCellRendererComponent (final JList    list,
                                                 final Object   value,
                                                 final int      index,
                                                 final boolean  isSelected,
                                                 final boolean  cellHasFocus)
  {
    item = (Identifier) value;
    // With no list, as from renderItem, the renderer itself serves as the image observer.
    observer = list == null  ?  this : list;

    // Compact rows use the selection colour only when selected. Other rows highlight only when the
    // item is the list's hovered value and is neither separator nor blank, so this branch needs a
    // non-null ClickableList.
    if (compact)
      setBackground (UIManager.getColor (isSelected ? "ComboBox.selectionBackground" : "org.garbefen.stdBg"));
    else
      setBackground (UIManager.getColor
      (    item == separatorItem
       ||  item == blankItem
       ||  ((ClickableList) list).getHoveredValue () != item
       ? list.isEnabled () ? "org.garbefen.inputBg" : "org.garbefen.outputBg"
       : "org.garbefen.selTextBg"
      ));

    setEnabled (list == null  ||  list.isEnabled ());
    return this;
  }

  public static int getRowWidth (final boolean compact) {
    return computeRowWidth (compact, UIManager.getInt ("org.garbefen.fontH"));
  }

  public static int computeRowWidth (final boolean compact, final int fontHeight) {
     // With fontHeight 12, true gives (18*12+3)/2 = 109 and false gives (16*12+1)/2 = 96.
     return (compact  ?  18 * fontHeight + 3  :  16 * fontHeight + 1)  /  2;
  }

  public Dimension getMinimumSize () {
    // Separator rows are 5 pixels high; all other rows are one font height.
    return new Dimension (minWidth, item == separatorItem ? 5 : fontHeight);
  }

  public Dimension getPreferredSize () {
    return getMinimumSize ();
  }

  public void paint (final Graphics g) {
    // Null and blank items draw nothing, not even the background.
    if (item == null  ||  item == blankItem)
      return;

    g.setColor (getBackground ());
    g.fillRect (0, 0, getWidth (), getHeight ());

    if (item == separatorItem) {
      g.setColor (Color.black);
      g.drawLine (0, 2, getWidth (), 2);
      return;
    }

    int x = 2;

    g.setFont (labelFont);

    // Icons go in a fontHeight square at x 1, so the text starts past them at 2 + fontHeight.
    drawItemIcons (item, (Graphics2D) g, fontHeight);

    x += fontHeight;

    // Locked items are greyed out only in non-compact mode.
    if (!compact  &&  item.isLocked ())
      g.setColor (UIManager.getColor ("org.garbefen.stdBg").darker ());
    else
      g.setColor (UIManager.getColor ("Label.foreground"));

    String label = item.getLabel (MessageBundle.current ());

    // In compact mode '~' is appended to non-inverted items when the current user has no number or
    // the item's number does not exceed it.
    if (    compact
        &&  !item.isInverted ()
        &&  (!gameInfo.getCurrentUser ().hasNumber ()
                      ||  item.getNumber () <= gameInfo.getCurrentUser ().getNumber ()))
      label += '~';

    g.drawString (label, x, g.getFontMetrics ().getAscent ());
  }

  /**
   * Draws the status icons of an item, taken from the userIcons image strip.
   */
  private void drawItemIcons (
    final Identifier item,
    final Graphics  g,
    final int       size)
  {
    // Up to four icons overlay: emphasis in column 6, one status icon in columns 0 to 4, column 5
    // for list 1 membership and column 7 for list 2 membership.
    boolean isBold = item.isEmphasized ();

    int     iconCode = -1;

    // Precedence is hidden, then bold, then italic; kinds 3, 4 and 5 override it and clear
    // emphasis.
    if (item.isHidden ())
      iconCode = 4;
    else if (item.isBold ())
      iconCode = 2;
    else if (item.isItalic ())
      iconCode = 3;

    switch (item.getKind ()) {
      case 3 :
        isBold = false;
        iconCode = 1;
        break;
      case 4 :
      case 5 :
        isBold = false;
        iconCode = 0;
        break;
    }

    final boolean isPartner = gameInfo.getUserList (1).containsItem (item);
    final boolean isSelf    = gameInfo.getUserList (2).containsItem (item);

    // Returns before loading the image when there is nothing to draw.
    if (iconCode == -1  &&  !isPartner  &&  !isSelf  &&  !isBold)
      return;

    if (userIcons == null)
      userIcons =
        ResourceUtil.loadImage ("org/garbefen/garbefen/client/swing/userIcons.png");

    final int iconSize = userIcons.getWidth (observer),
      rawSize = iconSize / 8;

    // A width of 0 or less means the image is not loaded yet, so nothing is drawn this time.
    if (iconSize <= 0)
      return;

    int yOffset = 0;

    // from size 12 on, use the row of the strip drawn at that size if the image has it
    if (size >= 12) {
      // Rows for sizes 12 and up are taken as stacked below row 0, each as tall as its size. With
      // a 128-pixel-wide strip, rawSize is 16, so size 12 gives 66 + 16 - 66 = 16 and size 13
      // gives 28. If the strip is too short, the code falls back to row 0 and scales.
      yOffset = size * (size - 1) / 2 + rawSize - 66;

      final int height = userIcons.getHeight (observer);

      if (height <= 0)
        return;
      if (yOffset + size > height)
        yOffset = 0;
    }

    // The clipped child graphics is disposed at the end, so offsets drawn here do not leak into g.
    final Graphics iconG = g.create (1, 0, size, size);

    // On row 0 each rawSize cell is stretched to size with bilinear interpolation.
    if (yOffset == 0) {
      final Graphics2D iconG2 = (Graphics2D) iconG;

      iconG2.setRenderingHint (RenderingHints.KEY_RENDERING,
        RenderingHints.VALUE_RENDER_QUALITY);
      iconG2.setRenderingHint (RenderingHints.KEY_ALPHA_INTERPOLATION,
        RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
      iconG2.setRenderingHint (RenderingHints.KEY_INTERPOLATION,
        RenderingHints.VALUE_INTERPOLATION_BILINEAR);

      final int xa = 0;
      final int ya = 0;
      final int xb = size;
      final int yb = size;

      if (isBold)
        iconG2.drawImage (userIcons, xa, ya, xb, yb, 6*rawSize, 0, 7*rawSize, rawSize, observer);

      if (iconCode >= 0)
        iconG2.drawImage (userIcons, xa, ya, xb, yb, iconCode*rawSize, 0, (iconCode+1)*rawSize, rawSize, observer);
      if (isPartner)
        iconG2.drawImage (userIcons, xa, ya, xb, yb, 5*rawSize, 0, 6*rawSize, rawSize, observer);
      if (isSelf) {
        System.err.println ("size=" + size + ", rawSize=" + rawSize);
        iconG2.drawImage (userIcons, xa, ya, xb, yb, 7*rawSize, 0, 8*rawSize, rawSize, observer);
      }
    }
    else {
      // A matching row already holds icons at this size, so the whole strip is drawn shifted left
      // by column times size and up by yOffset, leaving one icon inside the clip.
      if (isBold)
        iconG.drawImage (userIcons, -size*6, -yOffset, observer);

      if (iconCode >= 0)
        iconG.drawImage (userIcons, -iconCode*size, -yOffset, observer);
      if (isPartner)
        iconG.drawImage (userIcons, -size*5, -yOffset, observer);
      if (isSelf)
        iconG.drawImage (userIcons, -size*7, -yOffset, observer);
    }

    iconG.dispose ();
  }

  /**
   * Sets up the renderer without a list; this suits compact mode, since the non-compact branch
   * reads the list's hover and enabled state.
   */
  public void renderItem (final Identifier item) {
    getListCellRendererComponent (null, item, -1, false, false);
  }

  public Identifier getItem () {
    return item;
  }
}
