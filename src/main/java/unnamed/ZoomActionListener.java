/*
 * Carries out one fixed playback command on each action, chosen by the mode given at construction.
 * Mode 2 sets the rate to 1, mode 3 raises it, and mode 6 sets it to 0. Modes 7 and 8 also set the
 * rate to 0 and then jump to the start or past the end. The resulting rate and position are passed
 * to applyRate.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 An action listener that changes the playback rate or position of a slider.
 */
class ZoomActionListener implements ActionListener {
    private final PlaybackSlider slider;
    private final int mode;

    public ZoomActionListener(PlaybackSlider slider, int mode) {
        this.slider = slider;
        this.mode = mode;
    }

    @Override public void actionPerformed(ActionEvent evt) {
        // A value of -1 means no jump: it is passed on to applyRate and also skips setValue.
        long pos = -1;
        switch (this.mode) {
        case 2:
            PlaybackSlider.setDefaultRate(this.slider, 1.0f);
            break;
        case 3:
            // Rates below 1 jump straight to 2, and higher rates go up by 1: 0.5 goes to 2, and 2
            // goes to 3.
            PlaybackSlider.setDefaultRate(
                this.slider,
                (PlaybackSlider.getDefaultRate(this.slider) < 1.0f)
                    ? 2.0f
                    : PlaybackSlider.getDefaultRate(this.slider) + 1.0f
            );
            break;
        case 6:
            PlaybackSlider.setDefaultRate(this.slider, 0.0f);
            break;
        case 7:
            PlaybackSlider.setDefaultRate(this.slider, 0.0f);
            pos = 0;
            break;
        case 8:
            PlaybackSlider.setDefaultRate(this.slider, 0.0f);
            // One past the duration, so the position lands beyond the last valid value.
            pos = this.slider.getDuration() + 1;
            break;
        default:
            // Any other mode throws on the first action.
            throw new RuntimeException();
        }
        this.slider.applyRate(PlaybackSlider.getDefaultRate(this.slider), pos);
        if (pos != -1) {
            this.slider.setValue((int)pos);
        }
    }
}

// end of ZoomActionListener class
