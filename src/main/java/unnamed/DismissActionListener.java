package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The playback slider's refresh timer: moves the thumb to the current playback time. */
class DismissActionListener implements ActionListener {
	private final PlaybackSlider slider;

	DismissActionListener(PlaybackSlider slider) {
		this.slider = slider;
	}

	public void actionPerformed(ActionEvent e) {
		slider.syncPosition();
	}
}
