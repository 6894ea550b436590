package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Handler for the playback slider.
 *  This handler:<ul>
 *  <li> Halts playback on the queue when the user starts dragging the slider,
 *  <li> Seeks to the new position when the user releases the slider, and
 *  <li> updates the minutes-seconds label when the user moves the slider. */
class TimeSliderHandler extends MouseAdapter implements ChangeListener {
    /** Last time we moved */
    private int lastSeconds = -1;

    /** String for showing maximum time on choice */
    private String maxLabel;

    /** Duration used to generate maxLabel */
    private int lastMaximum = -1;

    /** Slider value as of the last mouse press */
    private int pressedValue;

    /** Whether we have been pressed */
    private boolean pressed;

    /** Whether the value this event listener is controlling has really changed
     *  since the time we were pressed */
    private boolean valueChanged;

    /** Slider being listened to */
    private final PlaybackSlider slider;

    /** Creates a new TimeSliderHandler for a given slider. */
    TimeSliderHandler(PlaybackSlider slider) {
        super();
        this.slider = slider;
    }

    // Event handlers ---------------------------------------
    /** Updates the time label when the selector is moved */
    public void stateChanged(ChangeEvent e) {
        int value = slider.getValue();
        // The first real drag change halts playback once by setting the rate to 0, and is
        // remembered for the release.
        if (pressed && slider.getValueIsAdjusting() &&
        (pressedValue != value)) {
            valueChanged = true;
            if (PlaybackSlider.getDefaultRate(slider) != 0) {
                PlaybackSlider.setDefaultRate(slider, 0);
                slider.applyRate(0, -1);
            }
        }
        int totalSeconds = value / 1000;
        int newMax = slider.getMaximum();
        // The maximum label is rebuilt only when the maximum changes. Resetting lastSeconds forces
        // the status text to refresh. Example: 125000 ms shows as 2 minutes and 5 seconds.
        if (lastMaximum != newMax) {
            lastSeconds = -1;
            lastMaximum = newMax;
            maxLabel = '/' + Messages.getFormattedString(
                -900134593, new Object[] {
                    new Integer(newMax / 60000), new Integer(newMax/1000 % 60)
                }
            );

        }
        // The status text changes only when the whole second changes.
        if (totalSeconds != lastSeconds) {
            lastSeconds = totalSeconds;
            Object[] os = {
                new Integer(totalSeconds / 60),
                new Integer(totalSeconds % 60)
            };
            Messages.getFormattedString(-900134593, os);
            int newTime = (int) slider.getDuration();
            os[0] = new Integer(newTime / 60000);
            os[1] = new Integer(newTime / 1000 % 60);
            PlaybackSlider.getStatusLabel(slider).setText(
                Messages.getFormattedString(
                    -900134593, new Object[] {
                        new Integer(totalSeconds / 60), new Integer(
                            totalSeconds % 60
                        )
                    }
                ) + maxLabel
            );
        }
    }

    public void mousePressed(MouseEvent e) {
        valueChanged = false;
        pressed = true;
        pressedValue = slider.getValue();
    }

    public void mouseReleased(MouseEvent e) {
        pressed = false;
        if (valueChanged) {
            valueChanged = false;
            int value = slider.getValue();
            // Seeks only if the slider ends somewhere other than where it was pressed.
            if (value != pressedValue) {
                PlaybackSlider.setDefaultRate(slider, 0);
                slider.applyRate(0, value);
            }
        }
    }
}
