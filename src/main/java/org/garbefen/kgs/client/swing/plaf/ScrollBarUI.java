/*
 * Paints scroll bar thumbs as stretched stones: a rounded start cap, a middle strip tiled every 64
 * pixels, and a rounded end cap. The arrow buttons use ArrowIcon instead of Metal's arrows. Each
 * instance keeps its own thumb images, and createThumbImages rebuilds them whenever the bar
 * thickness differs from lastSize. The track is drawn as a sunken outline.
 */
package org.garbefen.kgs.client.swing.plaf;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalScrollBarUI;

import unnamed.ArrowIcon;
import unnamed.StoneImage;

/******************************************************************************
 Superclass: javax.swing.plaf.metal.MetalScrollBarUI
 ******************************************************************************/
public class ScrollBarUI extends MetalScrollBarUI
{
   /**
    * The caps are the two halves of a round stone cut across the bar's length; with an odd
    * thickness the start cap gets the extra pixel, so 15 splits into 8 and 7.
    */
   private BufferedImage startImage;
   private BufferedImage middleImage;
   private BufferedImage endImage;
   /**
    * -1 forces the images to be built on the first paint.
    */
   private int lastSize = -1;

   public static ComponentUI createUI(JComponent comp)
   {
      return new ScrollBarUI();
   }



   protected JButton createDecreaseButton(int orientation)
   {
      // The button size is the configured bar width less 4. orientation >> 1 maps NORTH 1, EAST 3,
      // SOUTH 5 and WEST 7 to 0, 1, 2 and 3.
      int size = ((Integer)UIManager.get("ScrollBar.width")).intValue() - 4;
      return new JButton(new ArrowIcon(size, orientation >> 1));
   }



   protected JButton createIncreaseButton(int orientation)
   {
      int size = ((Integer)UIManager.get("ScrollBar.width")).intValue() - 4;
      return new JButton(new ArrowIcon(size, orientation >> 1));
   }



   protected void paintThumb(Graphics g, JComponent comp, Rectangle thumbRect)
   {
      int orientation = ((JScrollBar)comp).getOrientation();
      // This is the bar thickness across the track, not the thumb length.
      int width = (orientation == JScrollBar.VERTICAL) ? comp.getWidth() :
         comp.getHeight();
      if (width < 2)
         return;

      if (lastSize != width)
      {
         createThumbImages(width, orientation);
         lastSize = width;
      }

      g.drawImage(startImage, thumbRect.x, thumbRect.y, null);
      // The middle is clipped to the thumb length minus the full thickness, exactly the span the
      // two caps leave. A thumb no longer than its thickness gets only the caps, which may
      // overlap.
      int half = (width + 1) >> 1;

      if (orientation == JScrollBar.VERTICAL)
      {
         if (thumbRect.height > width)
         {
            Shape clip = g.getClip();
            g.clipRect(thumbRect.x, thumbRect.y+half, width,
               (thumbRect.height - width));
            for (int y=thumbRect.y+half; y<thumbRect.y+thumbRect.height -
               endImage.getHeight(); y+=64)
            {
               g.drawImage(middleImage, thumbRect.x, y, null);
            }
            g.setClip(clip);
         }
         g.drawImage(endImage, thumbRect.x,
            thumbRect.y + thumbRect.height - endImage.getHeight(), null);
      }
      else
      {
         if (thumbRect.width > width)
         {
            Shape clip = g.getClip();
            g.clipRect(thumbRect.x+half, thumbRect.y, (thumbRect.width - width),
               thumbRect.height);
            for (int x=thumbRect.x+half; x<thumbRect.x+thumbRect.width -
               endImage.getWidth(); x+=64)
            {
               g.drawImage(middleImage, x, thumbRect.y, null);
            }
            g.setClip(clip);
         }
         g.drawImage(endImage, thumbRect.x + thumbRect.width -
            endImage.getWidth(), thumbRect.y, null);
      }
   }



   private void createThumbImages(int width, int orientation)
   {
      if (width == 0)
         return;
      StoneImage.getStone(width);
      boolean vertical = (orientation == JScrollBar.VERTICAL);
      if (vertical)
      {
         startImage = new BufferedImage(width, (width + 1) >> 1,
            BufferedImage.TYPE_INT_ARGB);
         endImage = new BufferedImage(width, width >> 1,
            BufferedImage.TYPE_INT_ARGB);
         middleImage = new BufferedImage(width, 64, BufferedImage.TYPE_INT_RGB);
      }
      else
      {
         startImage = new BufferedImage((width + 1) >> 1, width,
            BufferedImage.TYPE_INT_ARGB);
         endImage = new BufferedImage(width >> 1, width,
            BufferedImage.TYPE_INT_ARGB);
         middleImage = new BufferedImage(64, width, BufferedImage.TYPE_INT_RGB);
      }

      // Draw unobscured scrollbar
      BufferedImage image = new BufferedImage(width, width,
            BufferedImage.TYPE_INT_ARGB);

      for (int p=0; p<width; p++)
      {
         // Each cross position p gets a gray averaged from samples at p+0.25 and p+0.75 along the
         // center line, copied into all 64 pixels of the middle strip.
         int inset = (int)((
               StoneImage.shade(width, width * 0.5, p + 0.25, null) +
               StoneImage.shade(width, width * 0.5, p + 0.75, null)) * 0.5);
         int stripPixel = inset | (inset << 16 | inset << 8);
         for (int i = 0; i < 64; i++)
         {
            if (vertical)
               middleImage.setRGB(p, i, stripPixel);
            else
               middleImage.setRGB(i, p, stripPixel);
         }
         for (int q=0; q<width; q++)
         {
            int pixel = StoneImage.sampleColor(width, p, q, null);
            image.setRGB(p, q, 0xFF000000 | pixel);
         }
      }


      // Use alpha compositing to cut out corner pieces
      Graphics2D graphics = image.createGraphics();
      graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
         RenderingHints.VALUE_ANTIALIAS_ON);
      graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
         RenderingHints.VALUE_STROKE_PURE);
      graphics.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
         RenderingHints.VALUE_COLOR_RENDER_QUALITY);
      graphics.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
         RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
      // CLEAR makes everything outside the inscribed circle transparent; no outline is drawn here.
      graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR));

      Area area = new Area(
         new Rectangle2D.Double(0, 0, width, width));
      area.subtract(new Area(new Ellipse2D.Double(0, 0, width, width)));
      graphics.fill(area);
      graphics.dispose();

      // End cap offset within the stone. For a vertical bar entx is 0 and enty is width minus
      // width>>1, so a thickness of 15 copies rows 8 to 14. A horizontal bar swaps the roles.
      int entx = width - endImage.getWidth();
      int enty = width - endImage.getHeight();
      for (int x=0; x<width; x++)
         for (int y=0; y<width; y++)
         {
            if (x < startImage.getWidth() && y < startImage.getHeight())
               startImage.setRGB(x, y, image.getRGB(x, y));
            if (x >= entx && y >= enty)
               endImage.setRGB(x - entx, y - enty, image.getRGB(x, y));
         }

      image.flush();
   }



   protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds)
   {
      // The track gets only a lowered 3D outline in the component's background color, with no
      // fill.
      g.setColor(c.getBackground());
      g.draw3DRect(trackBounds.x, trackBounds.y, trackBounds.width,
         trackBounds.height, false);
   }
}
