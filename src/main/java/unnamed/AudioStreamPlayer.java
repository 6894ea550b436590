/*
 * Plays a compressed audio stream through one sound line shared by every player. play() marks the
 * player as playing, starts a decoding thread the first time, and claims the shared line when no
 * other player holds it. The decoding thread (run and streamAudio) turns each frame into 16-bit
 * PCM byte buffers and queues them in buffers. playLoop, run on another thread, writes those
 * buffers to the line until it takes a null sentinel, then clears lineOpen and currentPlayer. run
 * waits for that before it dispatches its end-of-stream or error event, so listeners hear of the
 * end only after the queued audio has been written.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.LinkedList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class AudioStreamPlayer extends EventSource2 implements Runnable {
    private InputStream source;
    private FloatControl gainControl;
    /**
     * Frames decoded per pass; end-of-stream, the playing flag and the queue length are checked
     * only between passes.
     */
    private final int framesPerChunk;
    private boolean playing = false;
    private boolean started = false;
    private boolean lineOpen = false;
    private boolean muted = false;
    private boolean stopRequested = false;
    private boolean lineFailed = false;
    private final LinkedList buffers = new LinkedList();
    /**
     * Queue length at which samples start being dropped; the default is never reached, so by
     * default nothing is dropped.
     */
    private int delayThreshold = Integer.MAX_VALUE;

    /**
     * Static: opened once by the first playLoop and reused by later players, which take turns
     * through currentPlayer.
     */
    private static SourceDataLine sharedLine;
    private static AudioStreamPlayer currentPlayer;
    private static Object lock = new Object();
    private static QueueWorker mixerThread;

    public AudioStreamPlayer(InputStream source, int framesPerChunk) {
        this.source = source;
        this.framesPerChunk = framesPerChunk;
    }

    public void setDelay(int time) {
        // Example: setDelay(400) makes dropping start once 20 buffers are queued.
        delayThreshold = time / 20;
    }

    public void play() {
        boolean startThread = false;
        synchronized(this) {
            playing = true;
            // Ensures one decoding thread per run; run's finally clears started so a later play()
            // can start another.
            if(!started) {
                started = true;
                startThread = true;
            }
        }
        synchronized(buffers) {
            // Discards audio queued before a pause, including a null sentinel that playLoop has
            // not yet taken.
            buffers.clear();

            synchronized(lock) {
                if (mixerThread == null) {
                    mixerThread = new QueueWorker();
                    mixerThread.start();
                }

                // lineOpen is not set while another player holds the line, so enqueue returns
                // false and the decoding thread stops after its first frame.
                if (currentPlayer == null || currentPlayer == this) {
                    lineOpen = true;
                    currentPlayer = this;
                    lock.notifyAll();
                }
            }
        }
        if (startThread) {
            (new Thread(this)).start();
        }
    }

    public void close() {
        // Set before pausing so that a GameException raised by the interrupted stream is not
        // reported as error event 2.
        stopRequested = true;
        pause();
    }

    public void pause() {
        synchronized(this) {
            playing = false;
        }
        // The null entry is the sentinel that ends playLoop once the buffers queued before it have
        // been written.
        enqueue(null);
    }

    public void run() {
        int retryPeriod = 1;
        Event event = null;
        try {
            streamAudio();
            event = new Event(this, 1);
        } catch(GameException e) {
            if (!stopRequested) {
                event = new Event(this, 2, e.getMessage());
            }
        } finally {
            synchronized (this) {
                started = false;
            }
            try {
                source.close();
            } catch (Exception e) {
                // ignored
            }
            source = null;
            enqueue(null);
            // Blocks until playLoop's finally clears lineOpen, so the event below follows the last
            // written audio.
            waitForDrain();
            // After event 0 (no output line) that message stays.
            if (event != null && !lineFailed) {
                dispatchEvent(event);
            }
        }
    }

    private void streamAudio() {
        AudioDecoder decoder = new AudioDecoder();
        decoder.init();
        float[] pcmData = new float[decoder.getFrameSize()];

        // The pushback stream lets atEnd peek one byte and return it without losing data.
        PushbackInputStream in = new PushbackInputStream(source);
        BitInputStream inputStream = new BitInputStream(in);
        while (true) {
            synchronized(this) {
                if(!playing) {
                    return;
                }
            }
            // A stream that ends between two chunks has ended normally.
            if (atEnd(in)) {
                return;
            }
            int bufLen;
            synchronized(buffers) {
                // Read once per chunk, so every frame in the chunk is thinned at the same rate.
                bufLen = buffers.size();
            }
            for(int i = 0; i < framesPerChunk; i++) {
                decoder.decode(inputStream, pcmData);

                // Convert samples to 16 bit signed PCM
                if (!convertAndQueue(pcmData, bufLen)) {
                    return;
                }
            }
            inputStream.reset();
        }
    }



    private static boolean atEnd(PushbackInputStream in) {
        try {
            int next = in.read();
            if (next >= 0) {
                in.unread(next);
            }
            return next < 0;
        } catch (IOException e) {
            throw new GameException(e.toString());
        }
    }

    protected boolean convertAndQueue(float[] pcmData, int bufferLen)
    {
        int threshold = 0;
        if (bufferLen >= delayThreshold) {
            // Example: delayThreshold 10 and 20 queued buffers give (20-10)*4/10 = 4, so about 4
            // samples in 160 are dropped; the cap of 16 limits this to 10 percent.
            threshold = (bufferLen - delayThreshold) * 4 / delayThreshold;
            if (threshold > 16) {
                threshold = 16;
            }
        }

        // Room for the kept samples only: with 160 samples and threshold 4, (160*156+4)/160 = 156
        // samples, 312 bytes; threshold 0 keeps all of them.
        byte[] outputData = new byte[2 * ((pcmData.length * (160 - threshold) + threshold) / 160)];
        int outputIndex = 0;

        // error falls by threshold per written sample; on reaching zero or less, the next sample
        // is skipped and error is refilled. With threshold 4 this keeps 39 of each 40 samples.
        for (int error = 1, i = 0; i < pcmData.length; i++) {
            // Truncate and clamp to the 16 bit range
            int val = (int) pcmData[i];
            if (val > Short.MAX_VALUE) {
                val = Short.MAX_VALUE;
            }
            else if (val < Short.MIN_VALUE) {
                val = Short.MIN_VALUE;
            }

            // Low byte first
            outputData[outputIndex++] = (byte) val;
            // Low byte first matches the little-endian line format opened in playLoop.
            outputData[outputIndex++] = (byte) (val >> 8);

            if ((error -= threshold) <= 0) {
                i++;
                error += 160 - threshold;
            }
        }

        return enqueue(outputData);
    }

    private void waitForDrain() {
        try {
            synchronized (buffers) {
                while (lineOpen) {
                    buffers.wait();
                }
            }
        } catch (InterruptedException e) {
            throw new RuntimeException();
        }
    }

    private boolean enqueue(byte[] samples) {
        synchronized(buffers) {
            buffers.addLast(samples);
            buffers.notifyAll();
            // Read under the same lock that playLoop's finally uses to clear lineOpen, so a false
            // result means the line has been released.
            return lineOpen;
        }
    }

    private void playLoop() {

        // Without a line the finally below still releases it, so the player ends after event 0.
        try {
        if(sharedLine == null) {
            // 8000 Hz, 16-bit, one channel, signed, little-endian.
            AudioFormat format = new AudioFormat(8000.0f, 16, 1, true, false);

            try {
                SourceDataLine line = (SourceDataLine) AudioSystem.getLine(new DataLine.Info(SourceDataLine.class, format));
                line.open(format);
                line.start();
                sharedLine = line;
            } catch (LineUnavailableException e) {
                lineFailed = true;
                dispatch(0, e.toString());
                return;
            } catch (IllegalArgumentException e) {
                // No matching line is available.
                lineFailed = true;
                dispatch(0, e.toString());
                return;
            }
        }

        gainControl =
            (FloatControl) sharedLine.getControl(FloatControl.Type.MASTER_GAIN);

            while (true) {
                byte[] data;
                synchronized (buffers) {
                    // Waits for the decoding thread or pause() to queue something; enqueue's
                    // notifyAll wakes it.
                    while (buffers.isEmpty()) {
                        buffers.wait();
                    }
                    data = (byte[]) buffers.removeFirst();
                }
                if (data == null) {
                    break;
                }
                if (!muted) {
                    sharedLine.write(data, 0, data.length);
                }
            }
        } catch(InterruptedException e) {
            throw new RuntimeException();
        } finally {
            // Runs on every exit, including a failed line open, so waitForDrain always returns and
            // the shared line is free for the next player.
            synchronized(buffers) {
                lineOpen = false;
                buffers.notifyAll();
            }
            synchronized(lock) {
                currentPlayer = null;
            }
        }
    }

    public boolean isFinished() {
        return !isPlaying();
    }

    public boolean isPlaying() {
        synchronized(buffers) {
            // True only while this player holds the line and its decoding thread has not finished.
            return currentPlayer == this && started;
        }
    }

    /**
     * @return the framesPerChunk
     */
    public int getFramesPerChunk() {
        return framesPerChunk;
    }

    static Object getLock() {
        return lock;
    }

    static AudioStreamPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    /**
     * Runs the player's loop on the calling thread, writing until the sentinel arrives.
     */
    static void runPlayLoop(AudioStreamPlayer player) {
        player.playLoop();
    }
}
