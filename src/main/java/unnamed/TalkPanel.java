package unnamed;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * Chat panel for one player. Its ConsolePane is cached in server.values for 30 seconds after detach, so
 * reopening the same conversation reuses that view.
 */
public class TalkPanel extends LayoutPanel implements GameEventListener, ActionListener {
    /**
     * Shared by all panels; loaded on first use.
     */
    private static AudioClip talkSound = null;

    /**
     * Shared by all panels; while it is non-null, notifyTalk starts no new blink.
     */
    private static Timer blinkTimer = null;
    public final ActionStore server;
    public final MainWindow chat;
    private boolean flagged;
    private final ConsolePane chatView;
    private final CommandField input;
    private final JLabel statusLabel;
    private final JButton sendButton;
    private Player player;

    public TalkPanel(Player player, ActionStore server, MainWindow chat) {
        this.flagged = false;
        this.input = new CommandField(this);
        this.sendButton = new JButton();
        this.server = server;
        this.chat = chat;
        this.player = player;
        this.setName(Messages.getFormattedObject(-903340774, player.peer.name));
        // Reuse a recently closed chat view for the same player if it is still cached
        MapRemovalListener oldListener =
                (MapRemovalListener) server.values
                        .get(this.getClass().getName() + ':' + player.peer.getLowerName());
        // The key is the class name, ':' and the lowercase player name, and must match the one
        // built in detach.
        if (oldListener == null) {
            this.chatView = new ConsolePane(server, player, 100);
        } else {
            this.chatView = oldListener.parent;
            this.chatView.setTarget(player);
        }

        player.attach(this);
        player.peer.addListener(this);

        this.add("xGrow=t", this.headerPanel);
        // Status message ids are consecutive: the base id plus a status code from 0 to 6.
        this.headerPanel.add("xGrow=t", this.statusLabel =
                new JLabel(Messages.getFormattedObject(-903340778 + this.getStatusCode(player.peer),
                        player.peer.name)));
        this.sendButton.setText(Messages.getFormattedObject(-903340542, player.peer.name));
        this.sendButton.addActionListener(this);
        this.headerPanel.add("xGrow=f", this.sendButton);
        this.headerPanel.add(this.headerWidget);
        this.headerPanel.add(this.actionButton);
        this.actionButton.addActionListener(this);

        this.add("x=0,yGrow=t", this.chatView);
        this.add("x=0,yGrow=f", this.input);
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == this.actionButton) {
            this.close();
        } else if (source == this.input) {
            String message = this.input.getText();
            // Empty input is ignored. Over 1000 characters shows an error and keeps the text so it
            // can be shortened.
            if (message.length() > 0) {
                if (message.length() > 1000) {
                    new MessageDialog2(Messages.getFormattedNumber(-903340583, 1000.0D),
                            (ManagedFrame) this.getTopLevelAncestor());
                } else {
                    this.input.setText("");
                    this.player.send(message);
                }
            }
        } else if (source == this.sendButton) {
            this.server.requestDetails(this.player.peer.name);
        }

    }

    /**
     * Caches the chat view in server.values under the key the constructor looks up, with a
     * MapRemovalListener that a single-shot timer fires after 30 000 ms.
     */
    public void close() {
        if (!this.player.isClosed()) {
            this.player.close();
        }

        this.chat.removeTab(this);
        this.remove(this.chatView);
        if (this.player != null) {
            this.player.close();
            String mapKey = this.getClass().getName() + ':' + this.player.peer.getLowerName();
            MapRemovalListener listener =
                    new MapRemovalListener(this.server.values, this.chatView, mapKey);
            Timer timer = new Timer(30000, listener);
            this.server.values.put(mapKey, listener);
            timer.setRepeats(false);
            timer.start();
        }

    }

    private void notifyTalk(Identifier source, String message) {
        // The sound and blinking start only when the setting allows and no blink is already
        // running.
        if (Settings.get(":14_`9Lf", true) && blinkTimer == null) {
            ManagedFrame frame = (ManagedFrame) this.getTopLevelAncestor();
            if (frame == null) {
                return;
            }

            // The sound plays only if the frame is hidden, iconified or the chat window is not
            // active, the message is not from server.getCurrentUser(), and sound is enabled.
            if ((!frame.isShowing() || frame.getState() == Frame.ICONIFIED || !this.chat.isWindowActive())
                    && source != this.server.getCurrentUser() && Messages.isSoundEnabled()) {
                if (talkSound == null) {
                    talkSound =
                            Applet.newAudioClip(this.getClass().getClassLoader()
                                    .getResource("org/garbefen/garbefen/client/swing/sounds/talk.au"));
                }

                // A clip that did not load stays null and is tried again on the next message.
                if (talkSound != null) {
                    talkSound.play();
                }
            }

            blinkTimer = new Timer(500, new BlinkAction(this));
            blinkTimer.setRepeats(true);
            blinkTimer.start();
        }

        if (source != this.server.getCurrentUser()) {
            this.fireEvent(65537);
        }
    }

    /**
     * Input is off for status 0 and 1 and whenever player.isClosed() is true. Status 6 needs
     * server.getCurrentUser().getKind() >= 3; status 5 needs either side's getKind() >= 4.
     */
    private void updateStatus() {
        int statusCode = this.getStatusCode(this.player.peer);
        this.statusLabel.setText(Messages.getFormattedObject(-903340778 + statusCode,
                this.player.peer.name));
        this.input
                .setEnabled(statusCode != 0 &&
                        statusCode != 1 &&
                        !this.player.isClosed() &&
                        (statusCode != 6 || this.server.getCurrentUser().getKind() >= 3) &&
                        (statusCode != 5 || this.server.getCurrentUser().getKind() >= 4 ||
                                this.player.peer.getKind() >= 4));
    }

    /**
     * The order of checks sets priority: 0 if dimmed, 1 if not marked (not on line), then 5 if
     * hidden, 6 if flagged, 3 if locked, 2 if bold, else 4.
     */
    private int getStatusCode(Identifier source) {
        if (source.isDimmed()) {
            return 0;
        }

        return !source.isMarked() ? 1 :
                (source.isHidden() ? 5
                        : (this.flagged ? 6 :
                        (source.isLocked() ? 3 : (source.isBold() ? 2 : 4))));
    }

    public boolean closesWhenRestricted() {
        return this.player.peer.getKind() < 4;
    }

    public void onEvent(Event w) {
        switch (w.type) {
            case 0:
                System.err.println("FLAGS CHANGED on " + w.source);
                this.updateStatus();
                break;
            case 16:
                this.player.peer.removeListener(this);
                this.updateStatus();
                break;
            case 17:
                // Type 17 carries a Marker2. A set flag is cleared by the next such event when
                // server.getCurrentUser().getKind() < 3.
                Marker2 c = (Marker2) w.data;
                this.notifyTalk(c.identifier, c.value);
                if (this.flagged && this.server.getCurrentUser().getKind() < 3) {
                    this.flagged = false;
                    this.updateStatus();
                }
                break;
            case 85:
                this.flagged = true;
                this.updateStatus();
        }

    }

    public String describe() {
        return "5";
    }

    static Timer getBlinkTimer() {
        return blinkTimer;
    }

    /**
     * Returns its argument, so a caller can assign the timer and use it in one expression.
     */
    static Timer setBlinkTimer(Timer timer) {
        TalkPanel.blinkTimer = timer;
        return timer;
    }
}
