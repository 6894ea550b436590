/*
 * Abstract slider for a playback position: subclasses report the current time and duration and
 * apply rate changes. setRate tracks the rate, marks the matching button in red, and starts or
 * stops a 500 ms Swing timer that refreshes the slider. The timer exists only between addNotify
 * and removeNotify. syncPosition copies the current time into the slider unless the user is
 * dragging it.
 */
package unnamed;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.Timer;

public abstract class PlaybackSlider extends JSlider {
    private JLabel statusLabel = new JLabel("", JLabel.CENTER);
    /**
     * Starts at -1 so the first setRate(0) from reset is not skipped by the equality check.
     */
    private float currentRate = -1;
    private float defaultRate = 1.0f;
    private JButton
            fastRewindButton,
            rewindButton,
            pauseButton,
            playButton,
            fastForwardButton;
    private Timer refreshTimer;

    public PlaybackSlider() {
        // One handler serves both value changes and mouse input on the slider.
        TimeSliderHandler handler = new TimeSliderHandler(this);
        addChangeListener(handler);
        addMouseListener(handler);

        fastRewindButton = new JButton(new ButtonAction(7));
        fastRewindButton.addActionListener(new ZoomActionListener(this, 7));

        rewindButton = new JButton(new ButtonAction(6));
        rewindButton.addActionListener(new ZoomActionListener(this, 6));

        pauseButton = new JButton(new ButtonAction(2));
        pauseButton.addActionListener(new ZoomActionListener(this, 2));

        playButton = new JButton(new ButtonAction(3));
        playButton.addActionListener(new ZoomActionListener(this, 3));
        playButton.setToolTipText(Messages.getString(-1776683315));

        fastForwardButton = new JButton(new ButtonAction(8));
        fastForwardButton.addActionListener(new ZoomActionListener(this, 8));
    }

    public void reset() {
        // The slider range follows the duration, in the same units that getCurrentTime returns.
        setMaximum((int) getDuration());
        setRate(0);
    }

    protected abstract void applyRate(float newRate, long newPlayhead);

    public void setRate(float newRate) {
        if (currentRate == newRate)
            return;
        currentRate = newRate;

        Color red = Color.red;
        Color black = Color.black;
        // Rate 0 marks rewind, rate 1 marks pause and rates above 1 mark play; at 0.5 no button is
        // red.
        rewindButton.setForeground(newRate == 0 ? red : black);
        pauseButton.setForeground(newRate == 1 ? red : black);
        playButton.setForeground(newRate > 1 ? red : black);

        // Before addNotify there is no timer, and addNotify then starts one according to the
        // stored rate.
        if (refreshTimer != null) {
            if (newRate == 0) {
                // A last sync when stopping makes the slider show the final position.
                syncPosition();
                refreshTimer.stop();
            } else {
                refreshTimer.start();
            }
        }
    }

    protected abstract long getCurrentTime();
    protected abstract long getDuration();

    public void syncPosition() {
        // Skipped while the user drags, so the timer does not pull the knob away from the mouse.
        if (! getValueIsAdjusting())
            setValue((int) getCurrentTime());
    }

    public JComponent createLabelPanel() {
        JPanel ret = new JPanel(new CardLayout());
        // Card "b" holds sample text built from 199 and 59, written twice around a slash;
        // CardLayout sizes itself to its largest card, so this text sets the room kept for the
        // status label.
        String durationString = Messages.getFormattedString(
                -900134593,
                new Object[] { Integer.valueOf(199), Integer.valueOf(59) });
        // Card "a" is added first, so the status label is the card shown at first.
        ret.add("a", statusLabel);
        ret.add("b", new JLabel(durationString + '/' + durationString));
        return ret;
    }

    public JComponent createButtonPanel() {
        // Only rewind, pause and play are placed here; the fast rewind and fast forward buttons
        // are built but not added.
        JPanel ret = new JPanel(new GridLayout(1, 3));
        ret.add(rewindButton);
        ret.add(pauseButton);
        ret.add(playButton);
        return ret;
    }

    public void addNotify() {
        // Created once per attach; removeNotify clears it, so attaching again builds a fresh
        // timer.
        if (refreshTimer == null) {
            refreshTimer = new Timer(500,
                    new DismissActionListener(this));
            if (currentRate != 0)
                refreshTimer.start();
        }
        super.addNotify();
    }

    public void removeNotify() {
        if (refreshTimer != null) {
            // Syncs once more and drops the timer so a detached slider keeps no running timer.
            syncPosition();
            refreshTimer.stop();
            refreshTimer = null;
        }
        super.removeNotify();
    }

    public float getRate() {
        return currentRate;
    }

    /**
     * Package-level accessors for helper classes; the setter returns the rate it stored.
     */
    static float setDefaultRate(PlaybackSlider slider, float rate) {
        slider.defaultRate = rate;
        return rate;
    }

    static float getDefaultRate(PlaybackSlider slider) {
        return slider.defaultRate;
    }

    static JLabel getStatusLabel(PlaybackSlider slider) {
        return slider.statusLabel;
    }
}
