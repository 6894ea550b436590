package unnamed;

import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Holds one preloaded Clip. If loading fails, clip and gainControl stay null and every method does
 * nothing.
 */
public class SoundPlayer {
    private Clip clip;
    private FloatControl gainControl;
    private boolean muted = false;

	public SoundPlayer(String name) {
	    Clip c = null;
	    
	    // Look for the Java Sound mixer
        Mixer.Info mixerInfos[] = AudioSystem.getMixerInfo();
        Mixer mixer = null;

        // The loop does not stop at the first match, so the last mixer whose name starts with
        // "Java" is used. If none matches (as on current JDKs), the system's default mixer is used.
        for (int i = 0; i < mixerInfos.length; i++)
        {
            if (mixerInfos[i].getName().startsWith("Java"))
                mixer = AudioSystem.getMixer(mixerInfos[i]);
        }

        AudioInputStream stream = null;
        try {
            stream = AudioSystem.getAudioInputStream(
                    this.getClass().getResource(name));
            DataLine.Info info = new DataLine.Info(Clip.class, stream.getFormat());
            c = (Clip) (mixer == null ? AudioSystem.getLine(info) : mixer.getLine(info));
            c.open(stream);
            stream.close();
        } catch (UnsupportedAudioFileException e) {
            return;                   // Unsupported sound format
        } catch (IOException e) {
            closeQuietly(c, stream);
            return;                   // Unreadable sound resource
        } catch (LineUnavailableException e) {
            closeQuietly(c, stream);
            return;                   // No line available
        } catch (IllegalArgumentException e) {
            closeQuietly(c, stream);
            return;                   // No sound device
        } 
	    
	    // clip is set only after open succeeded, so play() never sees a clip that failed to open.
	    clip = c;
	    if (clip.isControlSupported(FloatControl.Type.MASTER_GAIN))
	        gainControl = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
	}

	private static void closeQuietly(Clip c, AudioInputStream stream) {
	    if (c != null) c.close();
	    if (stream != null) {
	        try {
	            stream.close();
	        } catch (IOException e) {
	            // nothing more to do
	        }
	    }
	}



	/**
     * Play the sound
     */
    public void play() {
        if (muted || clip == null) return;
        // Stopping and rewinding first makes a repeat call restart the sound from the beginning,
        // even while it is still playing.
        clip.stop();
        clip.setFramePosition(0);
        clip.start();
    }

    /**
     * Set the volume
     * @param v the new volume (in range 0 to 1)
     */
    public void setVolume(float v) {
        if (gainControl == null) return;
        // Zero mutes without touching the gain, so the earlier gain stays in the control. Any
        // other value maps linearly onto the control's range, e.g. min -80, max 6, v 0.5 gives
        // -37.
        if (v == 0) {
            muted = true;
        } else {
            muted = false;
            float min = gainControl.getMinimum();
            float max = gainControl.getMaximum();
            gainControl.setValue((max-min)*v+min);
        }
    }


    /** Get the volume */
    public float getVolume() {
        if (muted || gainControl == null) return 0.0f;
        float min = gainControl.getMinimum();
        float max = gainControl.getMaximum();
        // This is the inverse of the mapping in setVolume. It returns 0 while muted, whatever the
        // stored gain is.
        return (gainControl.getValue()-min)/(max-min);
    }


    /** Is anything playing? */
    public boolean isPlaying() {
	    return clip != null && clip.isRunning();
	}
}
