/*
 * A thin etched separator. The upper half is painted darker than the background and the lower half
 * brighter. Its minimum and preferred size is 2x2.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

public class SeparatorComponent extends JComponent
{
private final int gap = 2;

public Dimension getMinimumSize()
{ return new Dimension(gap, gap); }

public final Dimension getPreferredSize()
{ return getMinimumSize(); }

public void paint(Graphics g)
{
   Dimension s = getSize();
   // An odd height gives the lower band the extra pixel. For example, 5 splits into 2 and 3.
   int half = s.height / 2;
   g.setColor(getBackground().darker());
   g.fillRect(0, 0, s.width, half);
   g.setColor(getBackground().brighter());
   g.fillRect(0, half, s.width, s.height-half);
}


} //SeparatorComponent
