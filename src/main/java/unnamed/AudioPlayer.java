package unnamed;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Plays audio data after decoding it.
 *
 */
public class AudioPlayer extends AudioBase implements GameEventListener {

	/**
	 * -1 means unset; start refuses to run until setLoops has given a count of zero or more.
	 */
	private int loops = -1;
	private boolean started = false;
	private float[] frame;
	private byte[] dataBytes2;
	private AudioDecoder audioDecoder;
	SourceDataLine line;
	private FloatControl gainControl;
	private boolean muted;

	/**
	 * Handles the loop count (type 16) and media data (type 18); the first media
	 * data starts the player.
	 */
	public void onEvent(Event event) {
		switch (event.type) {
		case 16:
			// The event data must be an Integer, or the cast throws.
			setLoops(((Integer) event.data).intValue());
			break;

		case 18:
			// Only the first media event starts the player. If setLoops hasn't run yet, start
			// throws IllegalStateException.
			if (!started)
				start();
			play((byte[]) event.data);
			break;
		}
	}

	public void setLoops(int loops) {
		this.loops = loops;
	}

	/**
	 * Starts decoding audio samples. Must be called after setLoops.
	 *
	 * @exception IllegalStateException If setLoops wasn't called.
	 */
	public void start() {
		if (loops < 0)
			throw new IllegalStateException();
		started = true;
		audioDecoder = new AudioDecoder();
		audioDecoder.init();
		frame = new float[audioDecoder.getFrameSize()];
		// Two bytes per 16-bit sample.
		dataBytes2 = new byte[frame.length * 2];
		openLine();
	}

	public synchronized void openLine() {
		if (line != null)
			return;
		// 8 kHz, 16-bit, mono, signed, little-endian. This must match the low-byte-first packing
		// in play.
		AudioFormat format = new AudioFormat(8000.0F, // sample rate
				16, 1, true, false);
		try {
			line = (SourceDataLine) AudioSystem.getLine(new DataLine.Info(
					SourceDataLine.class, format));
			line.open(format);
			gainControl = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
		} catch (LineUnavailableException | IllegalArgumentException ex) {
			if (line != null)
				line.close();
			line = null;
			// Reports status 1 on failure; status 0 is reported only after the line has started.
			fireStatus(1);
			return;
		}
		line.start();
		fireStatus(0);
	}

	/**
	 * Decodes the given data and writes the samples to the audio line, once per
	 * loop.
	 */
	public void play(byte[] buf) {
		BitBuffer reader = new BitBuffer(buf);
		int value;
		for (int i = 0; i < loops; i++) {
			audioDecoder.decode(reader, frame);
			for (int j = 0; j < frame.length; j++) {
				value = (int) frame[j];
				// Clamps to the 16-bit range so a loud sample doesn't wrap around. For example
				// 40000 becomes 32767.
				if (value > Short.MAX_VALUE)
					value = Short.MAX_VALUE;
				else if (value < Short.MIN_VALUE)
					value = Short.MIN_VALUE;
				dataBytes2[j * 2] = (byte) value;
				dataBytes2[j * 2 + 1] = (byte) (value >> 8);
			}
			// Locks with openLine so line and muted are read consistently.
			synchronized (this) {
				if (line != null && !muted) {
					line.write(dataBytes2, 0, dataBytes2.length);
				}
			}
		}
	}

	public void setVolume(float vol) {
		if (gainControl == null)
			return;
		// Zero mutes by dropping samples and leaves the gain unchanged. Other values map linearly:
		// 0.5 with a range of -80..6 gives -37.
		if (vol == 0) {
			muted = true;
		} else {
			muted = false;
			float min = gainControl.getMinimum();
			float max = gainControl.getMaximum();
			gainControl.setValue(vol * (max - min) + min);
		}
	}

	public float getVolume() {
		// A muted player reports 0 whatever the gain.
		if (gainControl == null || muted)
			return 0;
		float min = gainControl.getMinimum();
		float max = gainControl.getMaximum();
		return (gainControl.getValue() - min) / (max - min);
	}

	/**
	 * True if the audio line for playing audio has been opened successfully.
	 */
	public boolean isOpen() {
		return (line != null);
	}
}
