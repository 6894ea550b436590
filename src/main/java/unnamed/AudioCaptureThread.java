/*
 * Records 16-bit audio from a shared input line on its own thread, resamples and mixes it to mono
 * at the encoder's rate, and encodes frames through AudioConfig into a BitOutputStream over the
 * given output. startCapture launches run on a new thread and stopAndWait asks it to end and
 * waits; the two coordinate through stopRequested, finished and this object's monitor. The static
 * line and inUse flag are shared by all instances, so only one instance captures at a time.
 * Per-frame energy is summed for consumeRms, and gain is reread from Settings through a registered
 * listener.
 */
package unnamed;

import java.io.OutputStream;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

/**
 * Captures audio input on a background thread, encodes it and writes it to an output stream.
 */
public class AudioCaptureThread extends EventSource2 implements Runnable {

    /**
     * Sum of squared samples since the last reset.
     */
    private float energySum;

    /**
     * Number of samples summed into {@link #energySum}.
     */
    private int sampleCount;

    /**
     * Number of encoded frames written between flushes.
     */
    private final int framesPerFlush;

    /**
     * Set when capturing should stop.
     */
    private boolean stopRequested = true;

    /**
     * Set once the capture thread has finished.
     */
    private boolean finished = true;

    private final float level = 3.0F;

    private OutputStream output;

    /**
     * Audio input line.
     */
    private static TargetDataLine line;

    private static Object lock = new Object();

    /**
     * Whether a capture thread currently owns the line.
     */
    private static boolean inUse = false;

    /**
     * Input gain.
     */
    private volatile float gain;

    /**
     * When set, captured audio is replaced with silence.
     */
    private volatile boolean muted = false;

    /**
     * The output must be in place before startCapture, since run wraps it in a BitOutputStream
     * when the thread begins; the protected constructor leaves it for a subclass to set.
     */
    public AudioCaptureThread(final OutputStream output, int framesPerFlush) {
        this(framesPerFlush);
        this.setOutput(output);
    }

    protected AudioCaptureThread(final int framesPerFlush) {
        this.framesPerFlush = framesPerFlush;
        int n = 0;
        this.energySum = 0.0f;
        this.sampleCount = 0;

        for (int index = 0; index < 16; ++index) {
            if (AudioConfig.modeTable[index] > n) {
                n = AudioConfig.modeTable[index];
            }
        }

        // Starts from the stored gain and registers a RefreshListener built on this instance under
        // the same settings key that getGain and setGain use.
        this.gain = getGain();
        Settings.addListener("oQa_B$t;", new RefreshListener(this));
    }

    protected void setOutput(final OutputStream output) {
        this.output = output;
    }

    /**
     * @param gain gain
     */
    public static void setGain(final float gain) {
        // Only writes the setting; a running instance's gain changes in refreshGain, not here.
        Settings.put("oQa_B$t;", gain);
    }

    public static float getGain() {
        return Settings.get("oQa_B$t;", 1.0f);
    }

    public void setMuted(final boolean muted) {
        this.muted = muted;
    }

    /**
     * Refreshes the gain.
     */
    private void refreshGain() {
        // Passes the current gain as the default, so a missing setting leaves it unchanged.
        this.gain = Settings.get("oQa_B$t;", this.gain);
    }

    /**
     * Starts the capture thread once any previous one has finished.
     */
    public void startCapture() {
        boolean acquired = false;

        synchronized (this) {
            // stopRequested false means a capture is already running or starting, so a second call
            // does nothing.
            if (!this.stopRequested) {
                return;
            }

            // Waits for the previous run to reach its finally block, which sets finished and calls
            // notifyAll.
            while (!this.finished) {
                try {
                    this.wait();
                } catch (InterruptedException exception) {
                    throw new RuntimeException();
                }

                // another caller started capturing meanwhile
                if (!this.stopRequested) {
                    return;
                }
            }

            // inUse is static and guarded by the static lock, so a capture on any other instance
            // blocks this one from taking the shared line.
            synchronized (lock) {
                if (!inUse) {
                    inUse = true;
                    acquired = true;
                }
            }

            // Both flags change before the thread starts, so a stopAndWait issued right afterwards
            // waits for this new run.
            if (acquired) {
                this.stopRequested = false;
                this.finished = false;
                new Thread(this, "Audio Input").start();
            }
        }

        // Event 7 is fired outside the monitor when another instance holds the line.
        if (!acquired) {
            this.fire(7);
        }
    }

    /**
     * Requests the capture to stop.
     *
     * @param maxWaitInMillis maximum wait time in milliseconds
     * @return whether the capture thread has finished
     */
    public boolean stopAndWait(final int maxWaitInMillis) {
        synchronized (this) {
            // run checks this flag only right after a flush, so the thread ends at the next group
            // of framesPerFlush frames, not at once.
            this.stopRequested = true;

            // With zero or a negative wait the method returns the current state without blocking.
            if (maxWaitInMillis > 0) {
                try {
                    final long start = System.currentTimeMillis();

                    while (!this.finished) {
                        final long now = System.currentTimeMillis();

                        if (now >= (start + maxWaitInMillis)) {
                            break;
                        }

                        // Waits only for the time left, since wait can return early on notifyAll
                        // or spuriously; e.g. start 1000, limit 500, now 1200 gives a wait of 300
                        // ms.
                        this.wait(start + (long) maxWaitInMillis - now);
                    }
                } catch (InterruptedException exception) {
                    throw new RuntimeException();
                }
            }

            return this.finished;
        }
    }

    @Override
    public void run() {
        boolean reported = false;

        try {
            final AudioConfig audioConfig = new AudioConfig();
            audioConfig.init();
            audioConfig.setVariableRate(true);
            audioConfig.setQuality(3.0f);
            audioConfig.setSilenceDetection(true);
            final BitOutputStream bitOutputStream = new BitOutputStream(this.output);

            // The line is opened on the first run and kept in the static field; later runs reuse
            // it, and the finally block only stops it.
            if (line == null) {
                final TargetDataLine opened = openLine(new AudioFormat(audioConfig.getSampleRate(), 16, 1, true, false));
                opened.open();
                line = opened;
            }

            final AudioFormat audioFormat = line.getFormat();
            final int channels = audioFormat.getChannels();

            // bytes to advance per encoded sample
            int readCount = (int) audioFormat.getSampleRate();
            // Integer part of the rate ratio; e.g. a 44100 Hz stereo line and a 16000 Hz encoder
            // give 44100 / 16000 = 2, then 2 * 2 channels * 2 bytes = 8 bytes.
            readCount /= audioConfig.getSampleRate();
            readCount *= channels * 2;

            // The remainder is spread through phase: in the example 12100 is added per sample, and
            // each time phase reaches 16000 one extra input frame is skipped, so on average
            // 44100/16000 input frames are consumed per output sample.
            final int mod = (int) audioFormat.getSampleRate() % audioConfig.getSampleRate();

            int phase = 0;

            final int targetRate = audioConfig.getSampleRate();

            // Discards data left in the line from an earlier run before capture restarts.
            line.flush();
            line.start();

            final int frameSize = audioConfig.getFrameSize();
            // Bytes of input one encoded frame needs, multiplied out before the single division so
            // the fraction is not lost early; e.g. frame 160, 44100 Hz, stereo: 160 * 44100 * 2 *
            // 2 / 16000 = 1764.
            int blockSize = frameSize;
            blockSize *= (int) audioFormat.getSampleRate();
            blockSize *= channels;
            blockSize *= 2;
            blockSize /= audioConfig.getSampleRate();

            final byte[] buffer = new byte[blockSize * this.framesPerFlush];
            final float[] samples = new float[frameSize];

            int framesWritten = 0;
            int offset = 0;
            int end = 0;

            while (true) {
                // move unread data to the front once more than half the buffer is used
                if (end > buffer.length / 2) {
                    if (end - offset > 0) {
                        System.arraycopy(buffer, offset, buffer, 0, end - offset);
                    }

                    end -= offset;
                    offset = 0;
                }

                // Blocks until input arrives, filling from end up to the buffer's capacity.
                final int read = line.read(buffer, end, buffer.length - end);

                // A negative count ends the capture; the finally block then stops the line and
                // releases it.
                if (read < 0) {
                    this.fire(4);
                    return;
                }

                // replace the captured audio with silence while muted
                if (this.muted) {
                    // Muted input still passes through the encoder as zeros, so frames keep coming
                    // at the same pace.
                    Arrays.fill(buffer, end, end + read, (byte) 0);
                }

                end += read;

                // encode every complete block
                while (end - offset >= blockSize) {
                    // Dividing the gain by the channel count averages the channels into one mono
                    // sample.
                    float scale = this.gain / channels;
                    float frameEnergy = 0.0f;

                    for (int i = 0; i < frameSize; ++i) {
                        float valueBlock = 0.0f;

                        // sum the channels
                        for (int j = 0; j < channels; ++j) {
                            final int low = offset + j * 2;
                            final int high = offset + j * 2 + 1;

                            // little-endian signed 16-bit sample
                            valueBlock = valueBlock + (float) (buffer[low] & 255 | buffer[high] << 8);
                        }

                        valueBlock *= scale;
                        samples[i] = valueBlock;
                        frameEnergy += valueBlock * valueBlock;
                        // Advances by the whole-frame step; the phase check below adds the
                        // occasional extra frame.
                        offset += readCount;
                        phase += mod;

                        if (phase >= targetRate) {
                            phase -= targetRate;
                            offset += channels * 2;
                        }
                    }

                    // Guarded because consumeRms reads and resets these fields from other threads.
                    synchronized (this) {
                        this.energySum += frameEnergy;
                        this.sampleCount += frameSize;
                    }

                    this.onSamples(samples);

                    audioConfig.encode(bitOutputStream, samples);
                    ++framesWritten;

                    // The stop request is honoured only here, right after a flush, so capture
                    // always ends on a flush boundary.
                    if (framesWritten == this.framesPerFlush) {
                        bitOutputStream.flush();
                        if (this.stopRequested) {
                            return;
                        }

                        framesWritten = 0;
                    }
                }
            }
        } catch (GameException exception) {
            // The exception text is passed along, and reported keeps the generic error in finally
            // from also being sent.
            this.dispatch(5, exception.toString());
            reported = true;
        } catch (LineUnavailableException exception) {
            // Both line errors map to event 3; IllegalArgumentException is what openLine rethrows
            // after its last format fails.
            this.fire(3);
            reported = true;
        } catch (IllegalArgumentException exception) {
            this.fire(3);
            reported = true;
        } finally {
            try {
                // line is still null if opening failed before it was assigned.
                if (line != null) {
                    line.stop();
                }
            } catch (RuntimeException exception) {
                // A failure while stopping fires event 6 and is rethrown; the inner finally still
                // releases waiters and inUse.
                this.fire(6);
                throw exception;
            } catch (Error error) {
                this.fire(6);
                throw error;
            } finally {
                synchronized (this) {
                    // Runs on every exit, releasing waiters in startCapture and stopAndWait and
                    // freeing the shared line.
                    this.finished = true;
                    this.notifyAll();

                    synchronized (lock) {
                        inUse = false;
                    }
                }

                // Any exit that was neither requested nor reported by a catch, such as the
                // end-of-input return or an uncaught exception, also dispatches a generic error.
                if (!reported && !this.stopRequested) {
                    this.dispatch(5, "Unknown Error");
                }
            }
        }
    }

    /**
     * @param reset whether to reset the accumulated energy
     * @return the root mean square of the captured samples, or -1 if there are none
     */
    public float consumeRms(final boolean reset) {
        final int count;
        float energy;

        synchronized (this) {
            energy = this.energySum;
            count = this.sampleCount;

            if (reset) {
                this.energySum = 0.0F;
                this.sampleCount = 0;
            }
        }

        // e.g. energy 400 over 4 samples gives sqrt(100) = 10; the -1 result tells callers no
        // frame has been summed since the last reset.
        return count == 0 ? -1.0F : (float) Math.sqrt(energy / (float) count);
    }

    /**
     * Called with every captured frame before it is encoded.
     *
     * @param samples
     */
    protected void onSamples(final float[] samples) {
    }

    /**
     * Opens an input line, falling back to other sample rates and channel counts.
     *
     * @throws LineUnavailableException
     */
    private TargetDataLine openLine(final AudioFormat audioFormat) throws LineUnavailableException {
        // Tries four formats in order: the requested rate in mono, any rate (AudioSystem's
        // not-specified value -1) in mono, any rate in stereo, then 44100 Hz stereo; each
        // IllegalArgumentException from getLine moves on, and the fourth is rethrown.
        int formatAttemptCounter = 0;

        while (true) {
            float sampleRate;

            if (formatAttemptCounter < 1) {
                sampleRate = audioFormat.getSampleRate();
            } else {
                sampleRate = formatAttemptCounter < 3 ? -1.0F : 44100.0F;
            }

            int numberOfChannels = 2;
            if (formatAttemptCounter < 2) {
                numberOfChannels = 1;
            }

            final AudioFormat format = new AudioFormat(sampleRate, 16, numberOfChannels, true, false);

            try {
                return (TargetDataLine) AudioSystem.getLine(new DataLine.Info(TargetDataLine.class, format));
            } catch (IllegalArgumentException exception) {
                ++formatAttemptCounter;
                if (formatAttemptCounter > 3) {
                    throw exception;
                }
            }
        }
    }

    /**
     * @see AudioCaptureThread#refreshGain()
     */
    static void refreshGainOf(AudioCaptureThread capture) {
        // Gives other classes in the package a way to run the private refreshGain.
        capture.refreshGain();
    }

}
