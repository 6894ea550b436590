/*
 * Draws stones and board crossings with Java2D shapes that the constructor builds once.
 * buildShapes fills shapes with nine crossing pieces and a star-point piece, and the constructor
 * adds the circle, ring and highlight used for stones. paintIntersection maps a board coordinate
 * to one of the ten indices and fills that shape. drawSprite fills a solid circle for sprites 0
 * and 1, and a white disc inside a black ring for any other sprite.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import org.garbefen.go.Point2;

/**
 * A StoneImage which draws board grid elements and stones as shapes.
 */
public class StoneIconShapes extends StoneImage
{
    private final Shape ring;
    private final Shape circle;
    private final Shape highlight;
    private final Shape[] shapes = new Shape[10];

    /**
     * Construct a new icon.
     * @param size diameter of icon
     */
    public StoneIconShapes(double size)
    {
        super(size, false);
        buildShapes(size, true, true);
        createShapes(size);
        this.circle = new Ellipse2D.Double(0, 0, size, size);
        // Ring thickness is size/60: for size 60 the ring is 1 unit thick and the highlight is a
        // 59-unit disc inset by half a unit.
        double width = size / 60.;
        Area temp = new Area(circle);
        temp.subtract(new Area(new Ellipse2D.Double(width, width,
                                                    size - 2 * width, size
                                                    - 2 * width)));
        this.ring = temp;
        this.highlight = new Ellipse2D.Double(width * 0.5, width * 0.5,
                                              size - width, size - width);
    }

    private void buildShapes(double size, boolean snap, boolean thickHull)
    {
        // u is the line width, size/30; the constructor passes snap true, so o is always the exact
        // centre.
        double u = size / 30.;
        double o = !snap && u < 1.0 ? Math.floor(size * 0.5) + 0.5 : size * 0.5;
        double offset = o - u * 0.5;
        for (int y = 0; y < 3; ++y)
        {
            // x steps 0, 3, 6 and picks the row, while y picks the column, so index y+x runs 0 to
            // 8 in reading order; index 0, the top-left corner, joins a bar from the centre
            // rightward to a bar from the centre downward.
            for (int x = 0; x < 9; x += 3)
            {
                double ow1 = 0;
                double w1 = size;
                double uu1 = u;
                // With thickHull, lines on the outer rows and columns are twice as wide.
                if (thickHull && (x == 0 || x == 6))
                    uu1 *= 2;
                double offset1 = o - uu1 * 0.5;
                if (y == 0)
                {
                    ow1 = offset1;
                    w1 -= offset1;
                }
                else if (y == 2)
                {
                    w1 = offset1 + uu1;
                }
                Area shape1 = new Area(new Rectangle2D.Double(ow1, offset1,
                                                              w1, uu1));

                double oh2 = 0;
                double h2 = size;
                double uu2 = u;
                if (thickHull && (y == 0 || y == 2))
                    uu2 *= 2;
                double offset2 = o - uu2 * 0.5;
                if (x == 0)
                {
                    oh2 = offset2;
                    h2 -= offset2;
                }
                else if (x == 6)
                    h2 = offset2 + uu2;

                shape1.add(new Area(new Rectangle2D.Double(offset2, oh2,
                                                           uu2, h2)));
                this.shapes[y + x] = shape1;
            }
        }

        // Star point: a dot on the centre crossing
        double starU = u * (32 / 7.);
        // The star dot's diameter is u*32/7, about 4.57 for size 30, and it is laid over the
        // middle crossing, shapes[4].
        double starO = o - starU * 0.5;
        Area star = new Area(new Ellipse2D.Double(starO, starO, starU, starU));
        star.add((Area)this.shapes[4]);

        this.shapes[9] = star;
    }

    protected void drawSprite(Graphics2D g, final int sprite)
    {
        switch (sprite)
        {
        case 0:
        case 1:
            g.fill(circle);
            break;
        default:
            g.setColor(Color.white);
            g.fill(highlight);
            g.setColor(Color.black);
            g.fill(ring);
        }
    }

    protected void drawInner(Graphics2D g, int type, int borderSize)
    {
    }

    public final void paintIntersection(
            Graphics2D g,
            Point2 i,
            int size
    )
    {
        int c;
        // Star points on 9x9 sit at 2 and 6 on both axes; larger boards use 3, size-4 and, for odd
        // sizes, size/2, e.g. 3, 9 and 15 on 19x19; smaller boards have none.
        if (size == 9 &&
            (i.x == 2 || i.x == 6) && (i.y == 2 || i.y == 6)
            || size > 9 &&
               (i.x == 3 || i.x == size - 4
                || ((size & 1) == 1 && i.x == size / 2)) &&
               (i.y == 3 || i.y == size - 4
                || ((size & 1) == 1 && i.y == size / 2)))
        {
            c = 9; // Star point
        }
        else
        {
            int offset;
            if (i.x == 0)
                offset = 0;
            else if (i.x == size - 1)
                offset = 2;
            else
                offset = 1;
            // Row base 0, 3 or 6 plus column offset 0, 1 or 2 matches buildShapes' layout; e.g.
            // the left edge of a middle row gives 3.
            if (i.y == 0)
                c = 0 + offset;
            else if (i.y == size - 1)
                c = 6 + offset;
            else
                c = 3 + offset;
        }

        g.fill(this.shapes[c]);
    }

} // class StoneIconShapes
