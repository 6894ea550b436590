/*
 * Draws an image centred inside the insets. When prefWidth is -1, the image is stretched to fill
 * that area. A scaled copy is cached in scaledImage and rebuilt whenever the area's size changes.
 * Otherwise the image is drawn at its own size, and the fixed preferred size is reported.
 * loadImage blocks until the image is loaded, and events carrying an image reload it.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class ScaledImagePanel
extends JComponent
implements GameEventListener
{
private Image image, scaledImage = null;
/**
 * A prefWidth of -1 selects fit-to-size drawing and an insets-only minimum size.
 */
int prefWidth, prefHeight;

public ScaledImagePanel(Image image)
{ this(image, -1, -1); }


public ScaledImagePanel(int prefWidth, int prefHeight)
{ this.prefWidth = prefWidth; this.prefHeight = prefHeight; }


public ScaledImagePanel(Image image, int prefWidth, int prefHeight)
{
   if (image != null) loadImage(image);
   this.prefWidth = prefWidth;
   this.prefHeight = prefHeight;
}


public void setImage(Image image, int prefWidth, int prefHeight)
{
   this.prefWidth = prefWidth;
   this.prefHeight = prefHeight;
   loadImage(image);
}


public void loadImage(Image image)
{
   MediaTracker tracker = new MediaTracker(this);
   tracker.addImage(image, 0);
   // waitForAll blocks the calling thread. If it is interrupted, the image is stored anyway.
   try { tracker.waitForAll(); }
      catch (InterruptedException exc) {}
   this.image = image;
   // Resetting the copy to the original makes paint rescale at the first size mismatch.
   scaledImage = image;
   repaint();
}


public void paint(Graphics graphics)
{
   if (image == null) return;
   Dimension s = getSize();
   Insets ins = getInsets();
   s.width -= (ins.left + ins.right);
   s.height -= (ins.top + ins.bottom);
   // Example: an inner area of 200x100 with a 400x200 image builds a bicubic 200x100 copy. A
   // second paint at the same size reuses it.
   if (prefWidth == -1
   && (scaledImage == null || s.width != scaledImage.getWidth(null)
   || s.height != scaledImage.getHeight(null)))
   {
      // An old scaled copy is flushed only when it is not the original image.
      if (scaledImage != null && scaledImage != image)
         scaledImage.flush();
      if (s.width == image.getWidth(null)
      && s.height == image.getHeight(null))
         scaledImage = image;
      else
      {
         scaledImage = createImage(s.width, s.height);
         Graphics2D graphics2 = (Graphics2D)scaledImage.getGraphics();
         graphics2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
          RenderingHints.VALUE_INTERPOLATION_BICUBIC);
         graphics2.drawImage(image, 0, 0, s.width, s.height, this);
         graphics2.dispose();
      }
   }
   // Centring uses half the spare space. For example, a 300x200 area and a 100x50 image are drawn
   // at 100, 75 from the insets.
   if (scaledImage != null)
      graphics.drawImage(scaledImage,
       ins.left + (s.width-scaledImage.getWidth(this))/2,
       ins.top + (s.height-scaledImage.getHeight(this))/2, this);
}


public Dimension getMinimumSize()
{
   Insets ins = getInsets();
   if (prefWidth == -1)
      return new Dimension(ins.left + ins.right, ins.top + ins.bottom);
   else
      return new Dimension(ins.left + prefWidth + ins.right,
       ins.top + prefHeight + ins.bottom);
}


public Dimension getPreferredSize()
{ return getMinimumSize(); }


public boolean imageUpdate(Image image, int flags, int x, int y, int width,
 int height)
{
   // Only updates for the cached copy trigger repaints. Returning false stops updates for any
   // other image.
   if (image != scaledImage) return false;
   // on error or abort the scaled image is handed to a deferred task
   if ((flags & (ERROR|ABORT)) != 0)
   {
      SwingUtilities.invokeLater(new DeferredInvoker(this)); return false;
   }
   repaint();
   // Returning true keeps updates coming until ALLBITS reports the image complete.
   return (flags & ALLBITS) == 0;
}


public void onEvent(Event evt)
{ loadImage((Image)evt.data); }


public Image getImage()
{ return image; }


/**
 * Lets package classes replace the cached copy.
 */
static Image setScaledImage(ScaledImagePanel panel, Image scaledImage)
{ return panel.scaledImage = scaledImage; }


}
