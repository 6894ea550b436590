/*
 * Draws one game-tree node as a square cell holding a stone, its move number, link lines to
 * neighbouring cells and a hover or press highlight. It listens to its EntryStore only while
 * displayed, between addNotify and removeNotify. On each node event it refreshes its cached
 * colour, flags and number, and repaints only if one of them changed. A press and release over the
 * cell sends an ActionEvent whose source is the node, and a popup trigger opens the popup menu
 * instead.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

import javax.swing.JPopupMenu;

public class StoneWidget extends Component
        implements GameEventListener, MouseListener {

    public final EntryStore node;
    private int stoneColor;
    private boolean active;
    private boolean marked;
    private boolean locked;
    /**
     * Stays -1 until the node first shows a stone while unlocked.
     */
    private int number = -1;
    private boolean pressed = false;
    private boolean hovered = false;
    private StoneImage glyph = null;
    /**
     * Picked once per widget and passed unchanged to every stone drawing.
     */
    private int style = StoneImage.randomSize();
    /**
     * Set by other widgets' linkTo calls; lastLinks is the copy that paint actually draws.
     */
    private int lastLinks = 0;
    private int linkFlags = 0;
    /**
     * 2 means a horizontal incoming link, 1 a diagonal one, 0 none.
     */
    private int direction = 0;
    private ActionListener actionListener = null;
    private JPopupMenu popupMenu = null;

    public StoneWidget(EntryStore node, ActionListener actionListener) {
        this.node = node;
        setActionListener(actionListener);
    }

    public void removeNotify() {
        node.removeListener(this);
        super.removeNotify();
    }

    public void addNotify() {
        node.addListener(this);
        // The argument is never read, so null just syncs the cached state before the first paint.
        onEvent(null);
        super.addNotify();
    }

    /**
     * Links this widget to another widget and repaints both when
     * the links changed.
     * @param direction 0 to draw a horizontal link, a positive value
     *  for a diagonal link, a negative value for no link
     * @param sibling the widget to link to
     */
    public void linkTo(int direction, StoneWidget sibling) {
        // Compares the flags gathered from siblings since the last call with the previous
        // snapshot, then snapshots them for paint and resets them to collect the next round.
        boolean paint = (lastLinks != linkFlags);
        lastLinks = linkFlags;

        linkFlags = 0;
        int newDir = 0;
        // A null sibling is allowed only with a negative direction, because these branches
        // dereference it before the null check below.
        if (direction == 0) {
            newDir = 2;
            sibling.linkFlags |= 0x1;
        } else if (direction > 0) {
            newDir = 1;
            if (direction == 1) {
                // In paint, bit 2 draws a diagonal to the lower-right corner and bit 4 a vertical
                // line to the bottom, so direction 1 gives the sibling a diagonal and larger
                // values a vertical line.
                sibling.linkFlags |=  0x2;
            } else {
                sibling.linkFlags |= 0x4;
            }
        }

        paint |=  this.direction != newDir;
        this.direction = newDir;

        if (paint) {
            repaint();
            if (sibling != null)
                sibling.repaint();
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent e) {
        if (!pressed) {
            // Popups are checked on both press and release, because platforms differ in which one
            // reports the trigger.
            if (popupMenu != null && e.isPopupTrigger()) {
                popupMenu.show(this, e.getX(),  e.getY());
            } else {
                pressed = true;
                repaint();
            }
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent e) {
        if (pressed) {
            pressed = false;
            if (popupMenu != null && e.isPopupTrigger()) {
                popupMenu.show(this, e.getX(),  e.getY());
            } else if (hovered && actionListener != null) {
                actionListener.actionPerformed(
                        new ActionEvent(node,
                        ActionEvent.ACTION_PERFORMED, ""));
            }
            repaint();
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent e) {
        if (!hovered) {
            hovered = true;
            repaint();
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent e) {
        if (hovered) {
            hovered = false;
            repaint();
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent e) {
        // Handled in mouseReleased
    }

    /* (non-Javadoc)
     * @see GameEventListener#onEvent(Event)
     */
    public void onEvent(Event e) {
        boolean paint = false;
        // Colour 2 stands for a node with no property 14, and paint then draws no number.
        int c = 2;
        Move move = node.getProperty(14);
        if (move != null) {
            c = move.getColor();
        }
        if (c != stoneColor) {
            stoneColor = c;
            paint = true;
        }
        boolean b = node.isLocked();
        if (b != locked) {
            locked = b;
            paint = true;
        }
        b = node.isActive();
        if (b != active) {
            active = b;
            paint = true;
        }
        b = node.isMarked();
        if (b != marked) {
            marked = b;
            paint = true;
        }
        // The move number is refreshed only for unlocked nodes that carry a stone.
        if (stoneColor != 2 && ! locked) {
            int i = node.getMoveNumber();
            if (i != number) {
                number = i;
                paint = true;
            }
        }
        if (paint)
            repaint();
    }

    /* (non-Javadoc)
     * @see java.awt.Component#paint(java.awt.Graphics)
     */
    public void paint(Graphics g) {
        final Graphics2D g2 = (Graphics2D) g;
        int size = getSize().width;
        // Insets the drawing by 2 pixels on every side, so size shrinks by 4.
        g2.translate(2, 2);
        size-=4;
        // Order sets priority: pressed-while-hovered first, then marked, then plain hover.
        if (pressed && hovered) {
            g2.setColor(Color.red.brighter());
            g2.fill3DRect(0, 0, size, size, false);
        } else if (marked) {
            g2.setColor(Color.red);
            g2.fill3DRect(0, 0, size, size, true);
        } else if (hovered) {
            g2.setColor(Color.gray);
            g2.fill3DRect(0, 0, size, size, true);
        }

        g2.setColor(Color.black);
        g2.setStroke(new BasicStroke(2));
        GeneralPath path = new GeneralPath();
        float midSize = .5f * size;
        if (direction == 2) {
            path.moveTo(0, midSize);
            path.lineTo(midSize, midSize);
        } else if (direction == 1) {
            // Starts beyond the inset at the cell's top-left corner, so the line meets the
            // neighbouring cell's diagonal.
            path.moveTo(-2, -2);
            path.lineTo(midSize, midSize);
        } else {
            path.moveTo(midSize, midSize);
        }
        // Each segment returns to the centre, so the next one also starts there.
        if ((lastLinks & 1) != 0) {
            path.lineTo(size, midSize);
            path.moveTo(midSize, midSize);
        }
        if ((lastLinks & 2) != 0) {
            path.lineTo(size+2, size+2);
            path.moveTo(midSize, midSize);
        }
        if ((lastLinks & 4) != 0) {
            path.lineTo(midSize, size);
        }

        // Example: a cell 40 wide gives size 36, offset 6 and a 24-pixel stone.
        int offset = size / 6;
        int stoneSize = size - 2 * offset;

        // The glyph is cached by size and rebuilt only after a resize or clearGlyph.
        if (glyph == null ||
                glyph.size != stoneSize) {
            glyph = StoneImage.getStone(stoneSize);
        }

        int flags = 0;
        if (! active) {
            flags |= 128;
        }
        String label = null;
        if (locked) {
            flags |= 4;
        } else if (stoneColor != 2) {
            flags |= 2;
            label = " " + Integer.toString(number) + " ";
        }
        Shape clip = g2.getClip();
        // Cuts the stone's circle out of the clip so the link lines do not show through a faded
        // stone.
        if (! active && stoneColor != 2) {
            // Keep the link lines from being drawn through the faded stone
            Area area = new Area(clip);
            area.subtract(new Area(
                    new Ellipse2D.Double(offset, offset, stoneSize, stoneSize)));
            g2.setClip(area);
        }

        g2.draw(path);

        // The clip is restored before the stone is drawn, so the stone itself is never cut.
        g2.setClip(clip);
        g2.translate(offset, offset);
        glyph.drawWithFlags(g2, stoneColor, flags, style, label, 0);
    }

    public void setActionListener(ActionListener listener) {
        // Returns early for the same listener, so nothing is re-registered.
        if (actionListener == listener)
            return;
        // Mouse handling is attached only while a listener exists. Since events stop once it is
        // removed, any stale hover or press state is cleared.
        boolean change = (actionListener == null) != (listener == null);
        actionListener = listener;
        if (change) {
            if (actionListener == null)
                removeMouseListener(this);
            else
                addMouseListener(this);
            if (hovered || pressed) {
                hovered = false;
                pressed = false;
                repaint();
            }
        }
    }

    public void setPopupMenu(JPopupMenu popup) {
        popupMenu = popup;
    }

    /** Discards the cached stone image so that it is rebuilt on the next paint.
     */
    public void clearGlyph() {
        glyph = null;
    }
}
