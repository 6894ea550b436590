package unnamed;

import javax.swing.JLabel;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * A label that can be set to blink.
 */
public class BlinkLabel extends JLabel
{

    /**
     * Blink timer. If non-null, then we are flashing.
     */
    private Timer blinkTimer = null;

    // ------------------------------------------------------------
    /**
     * Create a new label with no text.
     */
    public BlinkLabel() {}

    // ------------------------------------------------------------
    /**
     * Create a new label with the given text.
     * @param text the label text
     */
    public BlinkLabel(String text) { super(text); }

    // ------------------------------------------------------------
    /**
     * Create a new label
     * @param text the label text
     * @param align the text alignment
     */
    public BlinkLabel(String text, int align) { super(text, align); }

    // ------------------------------------------------------------
    /**
     * Set the label blinking.
     * @param state the blinking state
     */
    public void setBlinking(boolean state)
    {
        // Repeated calls with the current state do nothing, so a second timer is never made and
        // stop is never called on null.
        if (state == isBlinking()) return;

        if (state) {
            // Start with the text in the standard background color.
            setForeground(UIManager.getColor("org.garbefen.stdBg"));

            // The timer ticks every 500 ms.
            blinkTimer = new Timer(500, new BlinkToggle(this));
            // A label not yet displayable gets its timer started later by addNotify.
            if (isDisplayable()) blinkTimer.start();
        } else {
            // blinkTimer is non-null here, since state differs from isBlinking().
            blinkTimer.stop();
            blinkTimer = null;
            setForeground(UIManager.getColor("Label.foreground"));
        }
    }

    // ------------------------------------------------------------
    /**
     * Is this label blinking?
     * @return true if blinking
     */
    public boolean isBlinking() { return blinkTimer != null; }

    // ------------------------------------------------------------
    /**
     * Called to notify that the component is being displayed. Starts
     * blinking if enabled.
     */
    public void addNotify()
    {
        // Resumes blinking when the label is shown again.
        if (blinkTimer != null) blinkTimer.start();
        super.addNotify();
    }

    // ------------------------------------------------------------
    /**
     * Called to notify that the component is not being displayed. Stops
     * blinking if enabled.
     */
    public void removeNotify()
    {
        // Only stops the timer and keeps it, so isBlinking stays true and addNotify can restart
        // it.
        if (blinkTimer != null) blinkTimer.stop();
        super.removeNotify();
    }
}
