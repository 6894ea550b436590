package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.UIManager;

import org.garbefen.go.Point2;

/** A component capable of rendering an intersection.
 *  This class is used to create the base component used by all
 *  graphical boards to perform their rendering. */
public class ToolButton extends Component implements MouseListener
{
    private boolean hovered;

    /** Flag indicating pressed state. */
    private boolean pressed = false;

    /** Background normal mode. */
    private int normalState = 2;

    /** Variant to draw */
    private int variant = 2;

    /** Action the handler reports for the mouse at this point */
    private int action = 2;

    /** State flags */
    private int flags = 0;

    /** Text shown on the intersection */
    private String text = null;

    /** Sprite used for a white stone */
    private final int sprite = StoneImage.randomSize();

    /** Background color for stone variations */
    private int colorIndex;

    /** Location of this square in the board */
    public final Point2 point;

    /** Event handler */
    private BoardRule handler = null;

    /** Time the mouse entered.  May be 0 if not known or not tracked */
    private long enterTime = 0L;

    /** Rendering engine for a stone at the current size.  This becomes null
     *  whenever our size changes; it is then regenerated the next time the
     *  component is repainted. */
    private StoneImage renderer = null;

    /** Setting key; when it is false, flag 0x100 is not drawn */
    public static String settingKey = "i?AA3|zy";

    // Public methods ---------------------------------

    /** Constructor.
     *  @param point  Location in board, used only when we pass the
     *                location to the event handler.
     *  @param colorIndex  Background color for stone variations */
    public ToolButton(Point2 point, int flags, int variant, int colorIndex) {
        // The flags argument is not stored; flags always start at 0.
        this.variant = variant;
        this.point = point;
        addMouseListener(this);
        this.colorIndex = colorIndex;
    }

    /** Changes background color */
    public void setColorIndex(int i) {
        colorIndex = i;
    }

    /** Drops the renderer currently being used.  Do this whenever our size
     *  changes.  No problem is caused if it is called but the size does not
     *  change. */
    public void resetRenderer() {
        renderer = null;
    }

    /** Repaints ourselves */
    public void paint(Graphics graphics) {
        // The stone size excludes the shadow: width / (1 + shadowRatio), rounded down. The
        // renderer is rebuilt whenever that size changes.
        int size = (int)Math.floor(getSize().width /
            (1.0 + StoneImage.shadowRatio));
        if ((renderer == null) || (renderer.size != size))
            renderer = StoneImage.getStone(size);

        // Set color options, copying some bits down
        Graphics2D g = (Graphics2D)graphics;
        g.setRenderingHint(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON
        );
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
            RenderingHints.VALUE_STROKE_PURE);
        g.setColor(Color.black);
        // Render bits are built in a local copy, so the stored flags are never changed by hover
        // state.
        int renderFlags = flags;
        // Flag 0x100 is drawn only while the setting at settingKey is true, which is the default.
        if (((renderFlags & 0x100) != 0) && !Settings.get(ToolButton.settingKey, true)) {
            renderFlags &= ~0x100;
        }
        // Action 0 adds 0x200, 1 adds 0x400 and 3 adds 1. Action 2 is the idle value and adds
        // nothing.
        switch (action) {
            case 0:
                renderFlags |= 0x200;
                break;
            case 1:
                renderFlags |= 0x400;
                break;
            case 3:
                renderFlags |= 1;
                break;
        }

        // Render us
        renderer.drawWithFlags(g, variant, renderFlags, sprite, text, colorIndex);
    }

    /** Recommends a minimum size */
    public Dimension getMinimumSize() {
        return new java.awt.Dimension(5, 5);
    }
    /** Recommended preferred size */
    public Dimension getPreferredSize() {
        int h = UIManager.getInt("org.garbefen.fontH");
        return new Dimension(h, h);
    }

    /** Changes which event handler is called */
    public void setHandler(BoardRule rule) {
        handler = rule;
        // Rescores the hovered point with the new handler. The null event keeps enterTime and uses
        // no modifiers.
        if (hovered && !pressed)
            mouseEntered(null);
    }

    public void mouseClicked(MouseEvent e) {
        ;
    }

    public void mousePressed(MouseEvent e) {
        // When the handler allows undo and the parent is enabled, a press within 250 ms of the
        // pointer entering is refused with a bell. An enterTime of 0 never blocks.
        if ((handler == null) || !handler.allowsUndo() ||
        !getParent().isEnabled() ||
        (System.currentTimeMillis() > enterTime + 250)) {
            pressed = true;

            // Fire event
            if ((handler != null) && getParent().isEnabled()) {
                int oldAction = action;
                int modifiers = e.getModifiers();
                action = handler.scoreMove(
                    point, modifiers, isShiftOrCapsLock(modifiers)
                );
                if (action != oldAction)
                    repaint();
                if (action != 2)
                    return;
            }
        } else {
            // Pressed too soon after the mouse entered
            if ((handler != null) && handler.allowsUndo() &&
            getParent().isEnabled())
                Messages.playBell();
        }
    }

    public void mouseReleased(MouseEvent e) {
        // A move runs only if the press started here and the pointer is still over this point. The
        // hover action is rescored afterwards.
        boolean wasPressed = pressed;
        pressed = false;
        int modifiers = e.getModifiers();
        boolean shiftOrCapsLock = isShiftOrCapsLock(modifiers);

        // Fire event
        if (hovered && wasPressed && (handler != null) &&
        getParent().isEnabled())
            handler.executeMove(point, e.getModifiers(), shiftOrCapsLock);

        // Update ourselves appropriately
        int oldAction = action;
        action = 2;
        if (hovered && (handler != null) && getParent().isEnabled())
            action = handler.scoreMove(point, modifiers, shiftOrCapsLock);
        if (action != oldAction)
            repaint();
    }

    public void mouseEntered(MouseEvent e) {
        hovered = true;
        // A null event comes from setHandler and must not reset the entry time.
        if (e != null)
            enterTime = System.currentTimeMillis();
        int oldAction = action;
        action = 2;
        if ((handler != null) && getParent().isEnabled()) {
            int modifiers = e == null ? 0 : e.getModifiers();
            action = handler.scoreMove(
                point, modifiers, isShiftOrCapsLock(modifiers)
            );
        }
        if (oldAction != action) {
            repaint();
        }
    }

    public void mouseExited(MouseEvent e) {
        hovered = false;
        if (action != 2) {
            action = 2;
            repaint();
        }
    }

    /** Changes the variant to draw */
    public void setVariant(int v) {
        if (v != variant) {
            variant = v;
            repaint();
        }
    }

    // Methods useful for owning boards -------------------------
    /** Clears all flags except 0x001, 0x200 and 0x400 */
    public void clearFlags() {
        // -1538 is ~0x601, so every bit except 0x001, 0x200 and 0x400 is cleared.
        clearFlag(-1538);
    }

    /** Clears (turns off) the specified flags.
     *  @param oldFlags  The flag set to be cleared
     *  @return  True if flags actually cleared */
    public boolean clearFlag(int oldFlags) {
        if ((flags & oldFlags) != 0) {
            flags &= ~oldFlags;
            repaint();
            return true;
        }
        else
            return false;
    }

    /**
     * Returns the variant drawn by this component
     * @return variant (StoneImage) integer
     */
    public final int getVariant() {
        return variant;
    }

    /** Returns the state flags */
    public final int getFlags() {
        return flags;
    }

    /** Returns any text being used with the intersection */
    public String getText() {
        // Text is reported only while flag 2 is set.
        return (flags & 2) == 0 ? null : text;
    }

    /** Sets some new flags, returning true if we actually did anything. */
    public boolean setFlag(int newFlags) {
        // Returns true only if at least one requested bit was missing.
        if ((flags & newFlags) != newFlags) {
            flags |= newFlags;
            repaint();
            return true;
        } else {
            return false;
        }
    }


    /** Specifies that the matching point should display the given string.
     *  Flag 2 is set */
    public final void setText(String text) {
        // Repaints only when flag 2 is newly set or the text changes.
        if (((flags & 2) == 0) || !text.equals(this.text)) {
            this.text = text;
            flags |= 2;
            repaint();
        }
    }

    // Private methods -------------------------------------------------------

    /** Determines whether the shift key or capslock (if editable) are down */
    private boolean isShiftOrCapsLock(int modifiers) {
        try {
            // Caps lock counts only for an editable handler with the parent enabled. A toolkit
            // that cannot query it yields false.
            return ((modifiers & InputEvent.SHIFT_MASK) != 0) ||
                ((handler != null) && handler.isEditable() &&
                getParent().isEnabled() &&
                getToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK));
        } catch (UnsupportedOperationException e) {
            return false;
        }
    }

    /** Not focus traversable */
    public boolean isFocusTraversable() {
        return false;
    }
}
