/*
 * Voice panel for a game session that sends this user's audio and plays audio from the other
 * speaker. create builds it only when the session's kind allows voice, and the three cards "a",
 * "b" and "c" are picked by updateView from who holds the speaking colour and the playback state.
 * Ticking the box turns session voice on and starts or unmutes an AudioCaptureThread; unticking
 * mutes it and starts a 60-second one-shot timer that stops it. Incoming type-24 events start an
 * AudioStreamPlayer on their first packet and feed later bytes to it through a pipe, and
 * refreshState stops playback whenever voice, speaker or setting no longer allow it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;

public class TransferPanel extends JPanel
        implements GameEventListener, ActionListener, PropertyChangeListener {
    private final ActionStore client;
    private RemoteGameObject session;
    /**
     * Channel number used both in the TransferRequest and by the capture thread.
     */
    public static int channelId = 15;
    /**
     * Largest leading packet value for which playback starts; with 63, a packet starting with 64
     * raises a one-time warning and is dropped.
     */
    public static int maxSize = 63;
    private final CardLayout cards = new CardLayout();
    private final JCheckBox enableBox = new JCheckBox();
    private LevelMeter statusPanel = new LevelMeter(this);
    /**
     * Shared by all warning dialogs so at most one warning is shown; once set, startReceiver also
     * refuses to start playback.
     */
    private boolean alerted;
    private Timer idleTimer;
    private AudioCaptureThread transfer;
    /**
     * Separate flag so the disabled-setting warning shows only once.
     */
    private boolean warned;
    private AudioStreamPlayer receiver;
    private PipedOutputStream pipeOut;

    public static TransferPanel create(ActionStore client, RemoteGameObject session) {
        int availability = checkAvailability(client, session);
        // Returns null when voice is unavailable, so callers must check the result.
        return availability == 0 ? null : new TransferPanel(client, session);
    }

    private TransferPanel(ActionStore client, RemoteGameObject session) {
        setLayout(cards);
        this.client = client;
        this.session = session;
        add("b", new JLabel(Messages.getString(-903340500)));
        add("c", new JLabel(Messages.getString(-903340499)));

        JPanel voicePanel = new JPanel(new BorderLayout());
        voicePanel.add(BorderLayout.BEFORE_LINE_BEGINS, enableBox);
        CardLayout managerLayout = new CardLayout();
        JPanel managedPanel = new JPanel(managerLayout);
        // The inner cards are keyed by Boolean.toString: "false" holds the label and "true" the
        // level meter.
        managedPanel.add(Boolean.FALSE.toString(), new JLabel(Messages.getString(-903340506)));
        managedPanel.add(Boolean.TRUE.toString(), statusPanel);
        voicePanel.add(managedPanel);
        add("a", voicePanel);
        enableBox.addChangeListener(new CardSwitchListener(this, managerLayout, managedPanel));
        enableBox.addActionListener(this);

        session.addListener(this);
        client.addListener(this);
        // Setting changes arrive in propertyChange, which reruns refreshState.
        Settings.addListener("?x,`>/$bI_", this);
        updateView();
        refreshState();
    }

    public void onEvent(Event e) {
        switch (e.type) {
        case 24:
            receiveData((DataInputStream) e.data);
            break;

        case 47:
            refreshState();
            break;

        case 16:
        case 87:
            // Type 16 or 87 stops capture and playback and unregisters all three listeners.
            if (transfer != null) {
                transfer.stopAndWait(0);
                transfer = null;
            }
            stopReceiver();
            client.removeListener(this);
            session.removeListener(this);
            Settings.removeListener("?x,`>/$bI_", this);
            break;

        default:
            break;
        }
    }

    private void receiveData(DataInputStream dataIn) {
        try {
            // The leading short is checked against maxSize and then passed to startReceiver as the
            // player's format.
            short size = dataIn.readShort();
            if (receiver == null) {
                if (size > maxSize) {
                    if (! alerted) {
                        new ButtonDialog(Messages.getString(-903340547),
                                Messages.getString(-903340491),
                                JOptionPane.WARNING_MESSAGE, getTopLevelAncestor());
                        alerted = true;
                    }
                    return;
                }
                startReceiver(size);
                // startReceiver can return without a player (after an alert or with the setting
                // off), and then the packet is dropped.
                if (receiver == null) return;
            }
            // The rest of the packet, as far as available reports it, goes to the player through
            // the pipe.
            byte[] buffer = new byte[dataIn.available()];
            dataIn.readFully(buffer);
            pipeOut.write(buffer);
        } catch (IOException e) {
            // A failed read or write stops playback; the next packet may start a new player unless
            // a warning was already shown.
            stopReceiver();
        }
    }

    private void updateView() {
        int availability = checkAvailability(client, session);
        Identifier me = client.getCurrentUser();
        String key;
        // Card "a" (the checkbox) appears when this user holds the speaking colour, or when voice
        // is unavailable, the user's kind is 2 and the session is occupied by its active property.
        if (availability == 2 ||
                availability == 0 && me.getKind() == 2 &&
                        session.type.isOccupiedBy(session.getActiveProperty())) {
            key = "a";
        } else {
            // With voice on and nothing playing, or playback finished, card "c" is shown; while a
            // player is running, card "b".
            key = session.isVoiceOn() &&
                        (receiver == null || receiver.isFinished()) ?
                    "c" : "b";
        }
        cards.show(this, key);
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // The idle timer fired, so capture is stopped for good and session voice is switched off.
        if (source == idleTimer) {
            idleTimer.stop();
            idleTimer = null;
            if (transfer != null) {
                transfer.stopAndWait(0);
                session.setVoiceOn(false);
                transfer = null;
            }
        } else if (source == enableBox) {
            if (enableBox.isSelected()) {
                if (! session.isVoiceOn()) {
                    session.setVoiceOn(true);
                }
                // The first tick creates and starts capture; later ticks unmute the existing
                // thread and cancel any pending idle stop.
                if (transfer == null) {
                    transfer = new AudioCaptureThread(
                            new TransferRequest(
                                    session,
                                    (short) channelId
                            ),
                            channelId
                    );
                    transfer.addListener(new EdtDispatcher(this));
                    transfer.startCapture();
                    statusPanel.reset();
                    updateView();
                } else {
                    transfer.setMuted(false);
                    statusPanel.reset();
                    if (idleTimer != null) {
                        idleTimer.stop();
                        idleTimer = null;
                    }
                    updateView();
                }
            } else {
                if (session.isVoiceOn()) {
                    session.setVoiceOn(false);
                }
                // Unticking only mutes; the one-shot timer calls back into this method after 60 s,
                // and capture is stopped then unless the box was ticked again.
                if (transfer != null) {
                    transfer.setMuted(true);
                    if (idleTimer == null) {
                        idleTimer = new Timer(60000, this);
                        idleTimer.setRepeats(false);
                        idleTimer.start();
                    }
                    updateView();
                }
            }
        }
    }

    private int getAvailability() {
        return checkAvailability(client, session);
    }

    // 0 = voice not available
    // 1 = another user holds the speaking colour
    // 2 = you hold the speaking colour
    // The game's kind says whether it has voice (isSpecial: the two-player kinds) and which seat
    // speaks (pointColor, from the kinds' constants in AppConfig).
    private static int checkAvailability(ActionStore client, RemoteGameObject session) {
        // Voice needs a special session kind, a speaking colour, and a holder of kind 2 for that
        // colour.
        if (! session.type.isSpecial()) return 0;
        Colour colour = session.type.pointColor;
        if (colour == null) return 0;
        Identifier who = session.getProperty(colour);
        if (who.getKind() != 2) return 0;
        // Identity comparison with the current user decides between 2 and 1.
        return who == client.getCurrentUser() ? 2 : 1;
    }

    private void handleStatus(Event e) {
        switch (e.type) {
        // Codes 0 and 2 only warn; capture keeps running.
        case 0:
            if (! alerted) {
                alerted = true;
                new ButtonDialog(
                        Messages.getString(-903340547),
                        Messages.getString(-903340507),
                        JOptionPane.WARNING_MESSAGE, getTopLevelAncestor()
                );
            }
            break;

        case 2:
            if (! alerted) {
                alerted = true;
                new ButtonDialog(
                        Messages.getString(-903340547),
                        Messages.getFormattedObject(-903340502, e.data),
                        JOptionPane.WARNING_MESSAGE, getTopLevelAncestor()
                );
            }
            break;

        case 3:
            if (! alerted) {
                alerted = true;
                new ButtonDialog(
                        Messages.getString(-903340547),
                        Messages.getString(-903340505),
                        JOptionPane.WARNING_MESSAGE, getTopLevelAncestor()
                );
            }
            // Unticking in code fires no action event, so capture is shut down and voice switched
            // off directly here.
            enableBox.setSelected(false);
            transfer.stopAndWait(0);
            session.setVoiceOn(false);
            transfer = null;
            break;

        case 4:
        case 5:
        case 6:
            if (! alerted) {
                alerted = true;
                new ButtonDialog(
                        Messages.getString(-903340547),
                        Messages.getString(-903340504),
                        JOptionPane.WARNING_MESSAGE, getTopLevelAncestor());
            }
            enableBox.setSelected(false);
            transfer.stopAndWait(0);
            session.setVoiceOn(false);
            transfer = null;
            break;

        case 7:
            if (! alerted) {
                alerted = true;
                new ButtonDialog(
                        Messages.getString(-903340547),
                        Messages.getString(-903340501),
                        JOptionPane.WARNING_MESSAGE, getTopLevelAncestor()
                );
            }
            enableBox.setSelected(false);
            transfer.stopAndWait(0);
            session.setVoiceOn(false);
            transfer = null;
            break;

        default:
            break;
        }
        // Every status code, including unknown ones, refreshes the visible card.
        updateView();
    }

    public void propertyChange(PropertyChangeEvent e) {
        refreshState();
    }

    private void refreshState() {
        boolean shouldRun = false;
        if (session.isVoiceOn()) {
            int availability = getAvailability();
            // Playback is allowed only with voice on, another user holding the speaking colour,
            // and the setting on (true by default).
            if (availability == 1 && Settings.get("?x,`>/$bI_", true)) {
                shouldRun = true;
            }
        }
        if (receiver != null && ! shouldRun) {
            stopReceiver();
            // The closed pipe is dropped so a later startReceiver opens a fresh one.
            pipeOut = null;
        }
        updateView();
    }

    private void startReceiver(int format) {
        // Does nothing when a player already exists or a warning has already been shown.
        if (receiver != null) return;
        if (alerted) return;

        if (! Settings.get("?x,`>/$bI_", true)) {
            if (! warned) {
                warned = true;
                new ButtonDialog(Messages.getString(-903340547),
                        Messages.getString(-903340509),
                        JOptionPane.WARNING_MESSAGE, getTopLevelAncestor());
            }
            return;
        }

        try {
            PipedInputStream pipeIn = new PipedInputStream();
            pipeOut = new PipedOutputStream(pipeIn);
            receiver = new AudioStreamPlayer(pipeIn, format);
            receiver.setDelay(600);
            receiver.addListener(new EdtDispatcher(this));
            receiver.play();
        } catch (IOException ee) {
            // A failure to connect the pipe is rethrown as an unchecked exception.
            throw new RuntimeException();
        }
        updateView();
    }

    private void stopReceiver() {
        if (receiver == null) return;
        // Closes the player before its pipe.
        receiver.close();
        receiver = null;
        try {
            pipeOut.close();
        } catch (IOException ee) {
            throw new RuntimeException();
        }
    }

    /**
     * Package-level accessors for the helper listeners.
     */
    static JCheckBox getEnableBox(TransferPanel panel) {
        return panel.enableBox;
    }

    static void dispatchStatus(TransferPanel panel, Event event) {
        panel.handleStatus(event);
    }

    static AudioCaptureThread getTransfer(TransferPanel panel) {
        return panel.transfer;
    }
}
