package unnamed;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * Chat panel for one player. Its ConsolePane is cached in server.a for 30 seconds after detach, so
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
        this.setName(Messages.getFormattedObject(-903340774, player.a.b));
        // Reuse a recently closed chat view for the same player if it is still cached
        MapRemovalListener oldListener =
                (MapRemovalListener) server.a
                        .get(this.getClass().getName() + ':' + player.a.getLowerName());
        // The key is the class name, ':' and the lowercase player name, and must match the one
        // built in detach.
        if (oldListener == null) {
            this.chatView = new ConsolePane(server, player, 100);
        } else {
            this.chatView = oldListener.parent;
            this.chatView.a(player);
        }

        player.a(this);
        player.a.a(this);

        this.add("xGrow=t", this.d);
        // Status message ids are consecutive: the base id plus a status code from 0 to 6.
        this.d.add("xGrow=t", this.statusLabel =
                new JLabel(Messages.getFormattedObject(-903340778 + this.getStatusCode(player.a),
                        player.a.b)));
        this.sendButton.setText(Messages.getFormattedObject(-903340542, player.a.b));
        this.sendButton.addActionListener(this);
        this.d.add("xGrow=f", this.sendButton);
        this.d.add(this.f);
        this.d.add(this.e);
        this.e.addActionListener(this);

        this.add("x=0,yGrow=t", this.chatView);
        this.add("x=0,yGrow=f", this.input);
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == this.e) {
            this.detach();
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
                    this.player.d(message);
                }
            }
        } else if (source == this.sendButton) {
            this.server.a(this.player.a.b);
        }

    }

    /**
     * Caches the chat view in server.a under the key the constructor looks up, with a
     * MapRemovalListener that a single-shot timer fires after 30 000 ms.
     */
    public void detach() {
        if (!this.player.L()) {
            this.player.c_();
        }

        this.chat.b(this);
        this.remove(this.chatView);
        if (this.player != null) {
            this.player.c_();
            String mapKey = this.getClass().getName() + ':' + this.player.a.getLowerName();
            MapRemovalListener listener =
                    new MapRemovalListener(this.server.a, this.chatView, mapKey);
            Timer timer = new Timer(30000, listener);
            this.server.a.put(mapKey, listener);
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

            // The sound plays only if the frame is hidden, iconified (state 1) or chat.g() is
            // false, the message is not from server.getCurrentUser(), and sound is enabled.
            if ((!frame.isShowing() || frame.getState() == 1 || !this.chat.g())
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
            this.b(65537);
        }
    }

    /**
     * Input is off for status 0 and 1 and whenever player.L() is true. Status 6 needs
     * server.getCurrentUser().a() >= 3; status 5 needs either side's a() >= 4.
     */
    private void updateStatus() {
        int statusCode = this.getStatusCode(this.player.a);
        this.statusLabel.setText(Messages.getFormattedObject(-903340778 + statusCode,
                this.player.a.b));
        this.input
                .setEnabled(statusCode != 0 &&
                        statusCode != 1 &&
                        !this.player.L() &&
                        (statusCode != 6 || this.server.getCurrentUser().a() >= 3) &&
                        (statusCode != 5 || this.server.getCurrentUser().a() >= 4 ||
                                this.player.a.a() >= 4));
    }

    /**
     * The order of checks sets priority: 0 if d(), 1 if not c(), then 5 if m(), 6 if flagged, 3 if
     * l(), 2 if e(), else 4.
     */
    private int getStatusCode(Identifier source) {
        if (source.d()) {
            return 0;
        }

        return !source.c() ? 1 :
                (source.m() ? 5
                        : (this.flagged ? 6 :
                        (source.l() ? 3 : (source.e() ? 2 : 4))));
    }

    public boolean canSpeak() {
        return this.player.a.a() < 4;
    }

    public void onEvent(Event w) {
        switch (w.type) {
            case 0:
                System.err.println("FLAGS CHANGED on " + w.source);
                this.updateStatus();
                break;
            case 16:
                this.player.a.b(this);
                this.updateStatus();
                break;
            case 17:
                // Type 17 carries a Marker2. A set flag is cleared by the next such event when
                // server.getCurrentUser().a() < 3.
                Marker2 c = (Marker2) w.data;
                this.notifyTalk(c.a, c.d);
                if (this.flagged && this.server.getCurrentUser().a() < 3) {
                    this.flagged = false;
                    this.updateStatus();
                }
                break;
            case 85:
                this.flagged = true;
                this.updateStatus();
        }

    }

    public String getTypeId() {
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
