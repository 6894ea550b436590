/*
 * A board panel that can overlay one board cell with a black shape outlined in white. The shape is
 * drawn once into an ARGB image and drawn again only when the board pitch changes. paint draws
 * only while showing is true, and places the image by fractional cell offsets. createImage records
 * the size it built for, and removeNotify releases the image and resets that size, so the next
 * paint builds it again.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

import org.garbefen.go.Game;

public class CaptureIconPanel extends BoardPanel {

  public CaptureIconPanel(Game game) {
    super(game);
  }
  
  public void paint(Graphics graphics) {
    super.paint(graphics);
    if (!this.showing)
      return; 
    BoardImage boardMetrics = getBoardImage();
    // Skips drawing at a pitch of 1 or less, which also means BufferedImage never gets a zero or
    // negative size.
    if (boardMetrics.pitch <= 1)
      return; 
    // cachedSize starts at -1, so the first paint always builds the image.
    if (this.cachedSize != boardMetrics.pitch)
      createImage(boardMetrics.pitch); 
    graphics.drawImage(this.image, offsetOf(getOffsetX(), this.offsetX2), offsetOf(getOffsetY(), this.offsetY2), this);
  }
  
  /**
   * Base plus border plus a fraction of a cell; e.g. base 10, border 5, pitch 20 and fraction 0.25
   * give 10 + 5 + 5 = 20. Returns 0 when there is no board image.
   */
  private int offsetOf(int base, float fraction) {
    BoardImage boardMetrics = getBoardImage();
    return (boardMetrics == null) ? 0 : (base + boardMetrics.border + (int)(boardMetrics.pitch * fraction));
  }
  
  public void removeNotify() {
    if (this.image != null) {
      this.image.flush();
      this.image = null;
      // Resetting to -1 forces paint to build a fresh image if the panel is shown again.
      this.cachedSize = -1;
    } 
    super.removeNotify();
  }
  
  // Draws the pointer shape in unit coordinates, scaled to the cell size.
  private void createImage(int size) {
    this.cachedSize = size;
    if (this.image != null)
      this.image.flush(); 
    // With TYPE_INT_ARGB, pixels outside the shape stay transparent.
    this.image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
    Graphics2D graphics2D = this.image.createGraphics();
    GeneralPath generalPath = new GeneralPath();
    // Corners of a closed four-point path, in a unit square.
    float f1 = 0.028571429F;
    float f2 = 0.028571429F;
    float f3 = 0.75F;
    float f4 = 0.22384185F;
    float f5 = 0.5F;
    float f6 = 0.53870076F;
    float f7 = 0.53870076F;
    generalPath.moveTo(f1, f2);
    generalPath.lineTo(f1, f3);
    generalPath.lineTo(f4, f5);
    generalPath.lineTo(f6, f7);
    generalPath.closePath();
    float f8 = 0.13567F;
    float f9 = 0.27097F;
    float f10 = 0.4072777F;
    float f11 = 0.9142857F;
    GeneralPath generalPath2 = new GeneralPath();
    generalPath2.moveTo(f8, f9);
    generalPath2.lineTo(f10, f11);
    // The second segment is widened into a butt-capped band and merged with the first path into
    // one Area, so the outline follows the outer edge of both together.
    BasicStroke basicStroke = new BasicStroke(0.17142858F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    Area area = new Area(generalPath);
    area.add(new Area(basicStroke.createStrokedShape(generalPath2)));
    // The white outline is drawn after the black fill, so it lies on top. A stroke is centred on
    // the edge, so half of its width covers the rim of the black shape.
    BasicStroke basicStroke2 = new BasicStroke(0.057142857F, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
    graphics2D.setColor(Color.black);
    graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    graphics2D.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    // Scaling by size turns unit coordinates into pixels and scales the stroke widths too; e.g.
    // size 35 makes the band 6 pixels wide and the outline 2.
    AffineTransform affineTransform = AffineTransform.getScaleInstance(size, size);
    graphics2D.setTransform(affineTransform);
    graphics2D.fill(area);
    graphics2D.setColor(Color.white);
    graphics2D.fill(basicStroke2.createStrokedShape(area));
  }
  
  private BufferedImage image;
  
  private int cachedSize = -1;
  
  private boolean showing = false;
  
  /**
   * Horizontal offset of the image, as a fraction of the cell pitch; offsetY2 is the vertical one.
   */
  private float offsetX2;
  
  private float offsetY2;
}
