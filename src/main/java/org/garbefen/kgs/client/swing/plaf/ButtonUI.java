/*
 * Paints plain JButtons as round-ended, stone-shaded shapes instead of Metal's flat rectangles.
 * For each corner size from 1 to 12, createImages builds eight images from StoneImage shading, and
 * loadImages caches them statically in a normal and a pressed set. The set holds four corner
 * quarters and four edge strips 64 pixels long. update draws the corners, tiles the strips along
 * the edges, fills the middle with a flat shade and then calls paint for the label.
 */
package org.garbefen.kgs.client.swing.plaf;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalButtonUI;

import unnamed.Particle;
import unnamed.StoneImage;

/******************************************************************************
 Superclass: javax.swing.plaf.metal.MetalButtonUI
 ******************************************************************************/
public class ButtonUI extends MetalButtonUI
{
   /**
    * One UI object serves every plain JButton; the images and colors it paints from are static.
    */
   private static final ButtonUI instance = new ButtonUI();

   /**
    * Indexed by corner size: slots 1 to 12 hold normal images, and slot size+12 holds the pressed
    * images for that size.
    */
   private static final BufferedImage[][] imageCache = new BufferedImage[26][];

   /**
    * Extra width added for half the height, filled for indices 1 to 12. For 12: 144 - 100 = 44,
    * whose root is about 6.63; doubled and truncated that is 13, giving 24 - 13 = 11. For 1 the
    * root is 0, giving 2.
    */
   private static final int[] cornerOffsets = new int[13];
   static
   {
      for (int i=1; i<=12; i++)
         cornerOffsets[i] = i*2 - (int)(2 * Math.sqrt(i*i - (i-2)*(i-2)));
   }

   /**
    * Flat center fills taken from the stone shade at the middle; each createImages call overwrites
    * both, so they follow the last size built.
    */
   private static Color normalColor;
   private static Color pressedColor;



   private static void loadImages(int cornerSize)
   {
      imageCache[cornerSize] = createImages(cornerSize, false);
      imageCache[cornerSize+12] = createImages(cornerSize, true);
   }



   /**
    * Images 0 to 3 are the top-left, top-right, bottom-left and bottom-right quarters of a 2*size
    * round stone. Images 4 and 5 are the top and bottom strips, and 6 and 7 the left and right
    * strips; strips are opaque RGB.
    */
   private static BufferedImage[] createImages(int size, boolean pressed)
   {
      BufferedImage[] images = new BufferedImage[8];
      for (int i=0; i<4; i++)
         images[i] = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
      for (int i=4; i<6; i++)
         images[i] = new BufferedImage(64, size, BufferedImage.TYPE_INT_RGB);
      for (int i=6; i<8; i++)
         images[i] = new BufferedImage(size, 64, BufferedImage.TYPE_INT_RGB);

      // Draw unobscured button
      BufferedImage image = new BufferedImage(size*2, size*2,
            BufferedImage.TYPE_INT_ARGB);
      Particle particle = new Particle(0);
      float normalShade = (float)StoneImage.shade(size*2, size, size,
            particle) / 256;
      normalColor = new Color(normalShade, normalShade, normalShade);
      pressedColor = new Color(normalShade * 0.75f, normalShade * 0.75f,
            normalShade * 0.75f);

      for (int y=0; y<size*2; y++)
      {
         // Each row's shade averages two samples a quarter pixel above and below y at the center
         // column; pressed rows are scaled to three quarters.
         int inset = (int)((StoneImage.shade(size*2-1, size - 0.5, y - 0.25,
               particle) + StoneImage.shade(size*2-1, size - 0.5, y + 0.25,
               particle)) * 0.5);
         if (pressed)
            inset = inset * 3/4;
         int stripPixel = inset << 16 | inset << 8 | inset;
         if (y == 0 || y == size * 2 - 1)
            stripPixel = (stripPixel >> 1) & ~0x808080;
         for (int x = 0; x < 64; x++)
         {
            if (y < size)
            {
               images[4].setRGB(x, y, stripPixel);
               // The left and right strips hold the same profile transposed.
               images[6].setRGB(y, x, stripPixel);
            }
            else
            {
               images[5].setRGB(x, y - size, stripPixel);
               images[7].setRGB(y - size, x, stripPixel);
            }
         }
         for (int x=0; x<size*2; x++)
         {
            int pixel = StoneImage.sampleColor(size*2, x, y, particle);
            if (pressed)
            {
               // Pressed pixels keep only the low byte, scale it to three quarters and copy it
               // into all three channels.
               pixel &= 0xFF;
               pixel = pixel * 3/4;
               pixel = pixel | (pixel << 16 | pixel << 8);
            }
            image.setRGB(x, y, 0xFF000000 | pixel);
         }
      }

      // Paint a black outline around the rounded shape
      Graphics2D graphics = image.createGraphics();
      graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
         RenderingHints.VALUE_ANTIALIAS_ON);
      graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
         RenderingHints.VALUE_STROKE_PURE);
      graphics.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
         RenderingHints.VALUE_COLOR_RENDER_QUALITY);
      graphics.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
         RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

      Rectangle2D.Double rect =
         new Rectangle2D.Double(0, 0, size*2, size*2);
      Area area = new Area(rect);
      // Filling the square minus a half-pixel-inset ellipse in black leaves an antialiased outline
      // ring once the corners are cleared.
      area.subtract(new Area(
         new Ellipse2D.Double(0.5, 0.5, size*2-1, size*2-1)));
      graphics.setColor(Color.black);
      graphics.fill(area);

      // Use alpha compositing to clear everything outside the rounded shape
      graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR));
      Area rect2a = new Area(rect);
      rect2a.subtract(new Area(new Ellipse2D.Double(0, 0, size*2, size*2)));
      // Clears everything outside the full ellipse, so the corners are transparent.
      graphics.fill(rect2a);

      // Collect all the sub-images
      for (int x=0; x<size; x++)
      {
         for (int y=0; y<size; y++)
         {
            images[0].setRGB(x, y, image.getRGB(x, y));
            images[1].setRGB(x, y, image.getRGB(x+size, y));
            images[2].setRGB(x, y, image.getRGB(x, y+size));
            images[3].setRGB(x, y, image.getRGB(x+size, y+size));
         }
      }
      image.flush();
      return images;
   }



   private ButtonUI()
   {
   }



   public static ComponentUI createUI(JComponent comp)
   {
      // Only exact JButton instances get this look; subclasses fall back to Metal.
      return comp.getClass() == JButton.class ?
            instance : MetalButtonUI.createUI(comp);
   }



   public void installUI(JComponent comp)
   {
      super.installUI(comp);
      // Keeps Swing from painting a rectangle behind the transparent corners.
      comp.setOpaque(false);
      comp.setBorder(null);
   }



   public Dimension getMinimumSize(JComponent comp)
   {
      return getPreferredSize(comp);
   }



   public Dimension getPreferredSize(JComponent comp)
   {
      // Pads both axes by 5, squares narrow buttons, and widens others by cornerOffsets for half
      // the height, capped at 12. Example: 60x20 becomes 65x25, and index 12 adds 11, giving
      // 76x25. A result of 10x20 becomes 25x25.
      Dimension size = super.getPreferredSize(comp);
      size.height += 5;
      size.width += 5;
      if (size.width <= size.height)
         size.width = size.height;
      else if (size.height <= 25)
         size.width += cornerOffsets[size.height >> 1];
      else
         size.width += cornerOffsets[12];
      return size;
   }



   /**
    * Left empty so Metal's pressed fill does not cover the stone; the darker cached images show
    * the pressed state.
    */
   protected void paintButtonPressed(Graphics g, AbstractButton b)
   {
   }



   /**
    * Draws the button background from the cached images. A button taller than wide is drawn as a
    * vertically centred square. The corner size is half the height capped at 12, so a height below
    * 2 paints nothing, label included.
    */
   public void update(Graphics g, JComponent comp)
   {
      int width = comp.getWidth();
      int height = comp.getHeight();
      int yoff = 0;
      if (height > width)
      {
         yoff = (height - width) >> 1;
         height = width;
      }
      int cornerSize = height >> 1;
      if (cornerSize > 12)
         cornerSize = 12;
      ButtonModel model = ((AbstractButton)comp).getModel();
      // The button looks pressed only while the mouse is both down and over it.
      boolean pressed = model.isArmed() && model.isPressed();
      if (cornerSize > 0)
      {
         if (imageCache[cornerSize] == null)
            loadImages(cornerSize);
         // Paint corners
         BufferedImage[] images =
            imageCache[cornerSize + (pressed ? 12 : 0)];
         g.drawImage(images[0], 0, yoff, null);
         g.drawImage(images[1], width-cornerSize, yoff, null);
         g.drawImage(images[2], 0, yoff+height-cornerSize, null);
         g.drawImage(images[3], width-cornerSize, yoff+height-cornerSize, null);

         Shape clip = g.getClip();

         // Paint top and bottom edges
         if (width > cornerSize*2)
         {
            // Strips are tiled every 64 pixels under a clip, so the last tile stops short of the
            // far corners; the clip is restored afterwards.
            g.clipRect(cornerSize, yoff, width-cornerSize*2, height);
            for (int x=cornerSize; x<width-cornerSize; x+=64)
            {
               g.drawImage(images[4], x, yoff, null);
               g.drawImage(images[5], x, yoff+height-cornerSize, null);
            }
            g.setClip(clip);
         }

         // Paint left and right edges
         if (height > cornerSize*2)
         {
            // This runs only when the corners leave a gap, as with odd heights or heights above
            // 24.
            g.clipRect(0, yoff+cornerSize, width, height-cornerSize*2);
            for (int y=cornerSize; y<height-cornerSize; y+=64)
            {
               g.drawImage(images[6], 0, yoff+y, null);
               g.drawImage(images[7], width-cornerSize, yoff+y, null);
            }
            g.setClip(clip);

            // Paint center
            if (width > cornerSize*2)
            {
               g.setColor(pressed ? pressedColor : normalColor);
               g.fillRect(cornerSize, yoff+cornerSize,
                  width-cornerSize*2, height-cornerSize*2);
            }
         }
         paint(g, comp);
      }
   }
}
