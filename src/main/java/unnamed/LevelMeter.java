/*
 * Horizontal bar showing the current level of a TransferPanel's transfer, refreshed by a Swing
 * timer every 75 ms while displayed. Each tick reads and consumes the latest RMS value; when the
 * transfer is gone the timer stops itself and the bar drops to zero. startTimer and reset restart
 * it, and the bar fills in proportion to the level from green through yellow to red.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

class LevelMeter extends JComponent implements ActionListener {
    private Timer timer;
    private float level;
    private final TransferPanel source;

    public LevelMeter(TransferPanel panel) {
        super();
        source = panel;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        float f;
        if (TransferPanel.getTransfer(source) == null) {
            timer.stop();
            timer = null;
            f = 0.0F;
        } else {
            f = TransferPanel.getTransfer(source).consumeRms(true);
        }
        // A reading of -1 leaves the bar unchanged, and repaint happens only when the value
        // differs.
        if (f != -1.0 && f != level) {
            level = f;
            repaint(0L);
        }
    }

    @Override
    public void addNotify() {
        startTimer();
        super.addNotify();
    }

    public void startTimer() {
        // The null check keeps a second timer from being started.
        if (TransferPanel.getTransfer(source) != null && timer == null) {
            timer = new Timer(75, this);
            // Coalescing merges queued ticks when the event thread falls behind.
            timer.setCoalesce(true);
            timer.start();
        }
    }

    /**
     * Clears the bar and starts the refresh for a transfer that has just begun.
     */
    public void reset() {
        level = 0.0F;
        repaint(0L);
        startTimer();
    }

    @Override
    public void removeNotify() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
        super.removeNotify();
    }

    @Override
    public void paint(Graphics g) {
        // Below 15000 is green, below 23169.8 yellow, otherwise red; 23169.8 is also full scale,
        // e.g. level 11584.9 on a width of 100 fills 50 pixels.
        g.setColor(level < 15000F ? Color.green : level < 23169.8F ? Color.yellow : Color.red);
        Insets insets = getInsets();
        int width = getWidth() - (insets.left + insets.right);
        int fillWidth = (int) (width * (level / 23169.8F) + 0.5F);

        // Levels above full scale are clipped to the width.
        if (fillWidth > width) {
            fillWidth = width;
        }
        int height = getHeight() - (insets.top + insets.bottom);
        g.fillRect(insets.left, insets.top, fillWidth, height);
        g.setColor(Color.black);
        // The rest is painted black so no fill from a previous, higher level remains.
        g.fillRect(insets.left + fillWidth, insets.top, width - fillWidth, height);
    }
}
