/*
 * Read-only, word-wrapping text area whose preset width is two thirds of a UIManager integer per
 * column. For example, a value of 12 and 30 columns give 2*12*30/3 = 240 pixels, with a height of
 * 1.
 */
package unnamed;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public class WrappedTextArea extends JTextArea
{
  public WrappedTextArea(String text, int columns)
  {
    super(text);
    setLineWrap(true);
    setWrapStyleWord(true);
    setEditable(false);
    setSize(
      2 * UIManager.getInt("org.garbefen.fontH") * columns / 3, 1); 
      setBackground(UIManager.getColor("org.garbefen.stdBg"));
  }
}
