package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JOptionPane;

/** A window showing a game in-progress or previously played */
public class GameWindow2 extends ManagedFrame implements GameEventListener {
    /** Game data;  managed outside this window. */
    private final AbstractMessage gameRecord;

    /** Remote stream time as of the last sync */
    private long remoteTime;

    /** Local time value corresponding to where we were last synced against the
     *  stream */
    private long localTimeStamp;

    /** Panel showing the game playback */
    private VolumePanel gamePanel;

    /** Slider controlling playback */
    private PlaybackSlider timeSlider;

    /** Last control value received */ 
    private boolean running = false;

    /** Queue of moves received from the Internet */
    private SgfTree moveQueue = new SgfTree();

    /** Audio data from remote, flowing into the pipeDecoder object */
    PipedOutputStream pipeOut = new PipedOutputStream();

    /** Decoder playing the audio stream */
    AudioStreamPlayer pipeDecoder = null;

    private ActionStore session;

    /** Creates a new window showing a game in progress over the Internet
     *  @param message  The game record shown in this window */
    public GameWindow2(ActionStore session, AbstractMessage message,
    ManagedFrame parent) {
        super(parent);

        this.session = session;

        // Setup title
        setTitle(Messages.getFormattedString(
            -809883778, new Object[] {
            message.peer.formatProperty(MessageBundle.current()), new Date(
                message.peer.timestamp
            )
        }));
        // The record is held and listened to but not owned; closing is left to
        // WindowClosingListener.
        gameRecord = message;

        // Closing is handled by our own window listener
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowClosingListener(this, message));
        message.addListener(this);
    }


    public void onEvent(Event event) {
        switch (event.type) {
            // Type 24 carries audio stream data, 16 closes the window, and 130 carries a property.
            // Types below 10 are moves queued for playback, and the rest are controls.
            case 24:
                forwardStreamData((DataInputStream)event.data);
                break;
            case 16:
                dispose();
                break;
            case 130: {
                SgfProperty property = (SgfProperty) event.data;
                if (property.type < 10) {
                    moveQueue.applyRecord(property);
                } else {
                    handleControl(property);
                }
                break;
            }
            case 31:
                gamePanel.setSuppressed(false);
                break;
            case 30:
                gamePanel.setSuppressed(true);
                break;
        }
    }

    /** Handles control events.
     * @param event  The event
     */
    private void handleControl(Event event) {
        switch (event.type) {
        case 12:
            // Playback is paused at rate 0 and a message dialog is shown.
            running = true;
            timeSlider.setRate(0f);
            new ButtonDialog(
                Messages.getString(-903340709),
                Messages.getString(-809883771),
                JOptionPane.INFORMATION_MESSAGE,
                this
            );
            break;
        case 10:
            // Shortcut to delete any moves in the queue
            moveQueue.setCurrent(moveQueue.root);
            while (moveQueue.root.getChildCount() > 0)
                moveQueue.removeNode(moveQueue.root.getChild(0));
            // Root properties are stripped too, leaving an empty queue.
            for (Iterator i = moveQueue.root.moves(); i.hasNext(); ) {
                i.next();
                i.remove();
            }
            running = false;
            break;
        case 11: {
            // Only the first type 11 control builds the playback UI; later ones do nothing.
            if (gamePanel == null) {
                timeSlider = new ElapsedClock(this);
                timeSlider.reset();
                timeSlider.setRate(0);
                gamePanel = new PlaybackPanel(this, moveQueue, timeSlider);
                getContentPane().add(gamePanel);
                pack();
                setVisible(true);
                ToolCommand.attachTo(session, this);
            }
            break;
        }
        case 14: {
            // Stores the remote time with the local clock reading taken as it arrived. The slider
            // syncs only if it already exists.
            remoteTime = ((Number)event.data).longValue();
            localTimeStamp = System.currentTimeMillis();
            if (timeSlider != null) {
                timeSlider.syncPosition();
            }
            break;
        }
        }
    }

    /** Writes incoming audio stream data into the pipe feeding the decoder,
     *  creating the decoder on the first packet */
    private void forwardStreamData(DataInputStream inStream) {
        // After dispose() pipeOut is null, so later data is dropped.
        if (pipeOut == null)
            return;
        try {
            // Read in prebuffer
            short prebuffer = inStream.readShort();
            if (pipeDecoder == null) {
                // The first packet creates the decoder only if its prebuffer is within 0 to
                // TransferPanel.maxSize. Otherwise it is dropped and the next packet tries again.
                if ((prebuffer < 0) || (prebuffer > TransferPanel.maxSize))
                    return;

                pipeDecoder = new AudioStreamPlayer(
                    new PipedInputStream(pipeOut), prebuffer
                );
                pipeDecoder.setDelay(600);
                pipeDecoder.play();
            } else if (prebuffer != pipeDecoder.getFramesPerChunk()) {
                // Ignore data whose prebuffer size differs from the decoder's
                return;
            }

            // Consume actual audio data until it runs out
            byte[] buffer = new byte[inStream.available()];
            inStream.readFully(buffer);
            pipeOut.write(buffer);
        } catch (IOException ioe) {
            // An I/O error drops the current packet without notice.
            ;
        }
    }

    protected String getStateKey() {
        return "/UQ@sLL|";
    }

    public void dispose() {
        // The decoder is closed before the pipe that feeds it. Nulling pipeOut stops
        // forwardStreamData.
        if (pipeDecoder != null) {
            pipeDecoder.close();
            pipeDecoder = null;
            try {
                pipeOut.close();
            } catch (IOException ioe) {
                throw new RuntimeException();
            }
            pipeOut = null;
        }
        super.dispose();
    }

    // Accessors for the helper classes ------------------------------------

    static boolean accessRunning(GameWindow2 window) {
        return window.running;
    }

    static AbstractMessage accessGameRecord(GameWindow2 window) {
        return window.gameRecord;
    }

    static long accessRemoteTime(GameWindow2 window) {
        return window.remoteTime;
    }

    static long accessLocalTimeStamp(GameWindow2 window) {
        return window.localTimeStamp;
    }

    static SgfTree accessMoveQueue(GameWindow2 window) {
        return window.moveQueue;
    }

    static ActionStore accessSession(GameWindow2 window) {
        return window.session;
    }
}
