/*
 * A read-only scrolling text pane that appends styled entries to its document. When maxLines is
 * non-zero, each entry's start is recorded as a Position. Once that many are recorded, the next
 * append deletes the oldest entry from the front. Each entry uses one of the given attribute sets,
 * chosen by index. Static accessors let package classes read and change autoScroll and lineCount.
 */
package unnamed;

import java.awt.Dimension;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class OutputPane2 extends JScrollPane
{
private final DefaultStyledDocument document;
private final Clock textPane = new Clock();
private final LinkedList positions;
private final int maxLines;
private boolean autoScroll = true;
private int lineCount = 0;
private final SimpleAttributeSet[] styles;

public OutputPane2(SimpleAttributeSet[] styles, int maxLines)
{
   super(VERTICAL_SCROLLBAR_ALWAYS, HORIZONTAL_SCROLLBAR_NEVER);
   // A null styles array becomes one default set without indent. Every style index passed to
   // appendText must be valid for the array.
   if (styles == null)
      styles = new SimpleAttributeSet[] {createDefaultStyles(false)};
   this.styles = styles;
   this.maxLines = maxLines;
   setViewport(new GuardedViewport(this));
   setViewportView(textPane);
   textPane.setEditable(false);
   textPane.setBackground(UIManager.getColor("org.garbefen.outputBg"));
   textPane.setParagraphAttributes(styles[0], true);
   int fontH = UIManager.getInt("org.garbefen.fontH");
   // The preferred size is five font heights wide and two high.
   setPreferredSize(new Dimension(fontH*5, fontH*2));
   document = (DefaultStyledDocument)textPane.getDocument();
   // A maxLines of 0 means no limit, and no positions are tracked.
   positions = (maxLines == 0) ? null : new LinkedList();
   getVerticalScrollBar().setUnitIncrement(fontH);
   getVerticalScrollBar().getModel().addChangeListener(new ScrollListener(this));
}


public void append2(String s)
{ appendText(s, 0, true); }


public void appendText(String s, int i, boolean newLine)
{
   try 
   {
      // At the limit, drops the oldest recorded position and deletes all text before the next one.
      if (positions != null && positions.size() >= maxLines)
      {
         // Example with maxLines 3 and entries starting at 0, 10 and 25. The fourth append drops
         // the first position and removes offsets 0 to 9. The remaining Positions follow the edit
         // and move to 0 and 15.
         positions.removeFirst();
         // When only one position was kept, as with maxLines 1, the whole document is cleared.
         int end = positions.isEmpty() ? document.getLength()
          : ((Position)positions.getFirst()).getOffset();
         if (end > 0) document.remove(0, end);
      }
      int offset = document.getLength();
      // A newline is added only when the document is not empty and does not already end with one.
      // Each entry then starts on its own line without blank lines between entries.
      if (newLine && offset > 0)
      {
         if (!document.getText(offset-1, 1).equals("\n"))
         {
            document.insertString(offset, "\n", styles[0]);
            offset = document.getLength();
         }
      }
      textPane.getCaret().setDot(document.getLength());
      document.insertString(offset, s, styles[i]);
      // The position marks the start of this entry, after any separating newline. Trimming up to
      // the next entry's start therefore removes the old entry together with its newline.
      if (positions != null) positions.addLast(document.createPosition(offset));
   }
   catch (BadLocationException e)
      { throw new RuntimeException(e.toString()); }
}


/**
 * Scrolling to the bottom is queued on the event thread, so it runs after the current event
 * finishes.
 */
public void addNotify()
{ super.addNotify(); SwingUtilities.invokeLater(new ScrollToBottom(this)); }


protected DefaultStyledDocument getDocument()
{ return document; }


protected Clock getTextPane()
{ return textPane; }


/**
 * Builds a SansSerif style at the Label.font size. With indent, a hanging indent of one font
 * height is added only when java.version is above 1.4.0. "1.4.2_05" fails parseInt on "2_05", and
 * its first character gives 2, so the indent is added. "1.4.0" gives 0, so no indent. "17.0.2"
 * qualifies on the major version. A bare "17" throws on the second token, which is swallowed, so
 * no indent.
 */
public static SimpleAttributeSet createDefaultStyles(boolean indent)
{
   SimpleAttributeSet attribs = new SimpleAttributeSet();
   StyleConstants.setFontFamily(attribs, "SansSerif");
   StyleConstants.setFontSize(attribs,
    UIManager.getFont("Label.font").getSize());
   if (indent) try
   {
      String version = System.getProperty("java.version");
      StringTokenizer tok = new StringTokenizer(version, ".");
      int major = Integer.parseInt(tok.nextToken());
      int minor = Integer.parseInt(tok.nextToken());
      String s = tok.nextToken();
      int sub;
      try { sub = Integer.parseInt(s); }
      catch (Exception exc)
      {
         sub = s.charAt(0)-'0';
         if (sub > 9) sub = -1;
      }
      if (major > 1 || (major == 1 && (minor > 4
       || (minor == 4 && sub > 0))))
      {
         int fontH = UIManager.getInt("org.garbefen.fontH");
         StyleConstants.setLeftIndent(attribs, fontH);
         // A left indent with a negative first-line indent gives a hanging indent. The first line
         // starts at the margin and the lines that follow are indented.
         StyleConstants.setFirstLineIndent(attribs, -fontH);
      }
   } catch (Exception exc) {}
   return attribs;
}


/**
 * Package-level access to the line count and the auto-scroll flag.
 */
static int getLineCount(OutputPane2 owner) { return owner.lineCount; }

static boolean setAutoScroll(OutputPane2 owner, boolean autoScroll)
{ return owner.autoScroll = autoScroll; }

static boolean isAutoScroll(OutputPane2 owner)
{ return owner.autoScroll; }

static int incrementLineCount(OutputPane2 owner)
{ return ++owner.lineCount; }

static int decrementLineCount(OutputPane2 owner)
{ return --owner.lineCount; }

} //class OutputPane2
