/*
 * Paints a repeating background image behind the viewport's children, aligned to view coordinates
 * so the pattern scrolls with the content.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JViewport;
import javax.swing.UIManager;

public class TiledViewport extends JViewport {
   private BoardImage tile;
   private int tileSize;

   public void paintChildren(Graphics graphics) {
      if (this.tile == null) {
         // Built lazily on first paint; one tile spans twenty font heights from the look-and-feel
         // defaults.
         this.tileSize = UIManager.getInt("org.garbefen.fontH") * 20;
         this.tile = BoardImage.create(this, this.tileSize, 1, false, Settings.get("d][N'B&\"", true));
      }

      Rectangle clip = graphics.getClipBounds();
      Point viewPosition = this.getViewPosition();
      // The clip is shifted into view coordinates, and each loop starts at a tile multiple: with a
      // tile size of 100, a clip starting at x 130 starts drawing at 100.
      clip.x += viewPosition.x;
      clip.y += viewPosition.y;

      // Tile the background image over the clipped area, aligned to the view coordinates.
      for (int x = clip.x - clip.x % this.tileSize; x < clip.x + clip.width; x += this.tileSize) {
         for (int y = clip.y - clip.y % this.tileSize; y < clip.y + clip.height; y += this.tileSize) {
            graphics.drawImage(this.tile.image, x - viewPosition.x, y - viewPosition.y, null);
         }
      }

      super.paintChildren(graphics);
   }
}
