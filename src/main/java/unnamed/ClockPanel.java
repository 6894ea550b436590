package unnamed;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;

import org.garbefen.go.Game;
import org.garbefen.go.StoneUtils;

/**
 * Shows all information for a player in clock form.
 */
public class ClockPanel extends JPanel {
    /** Color of player represented by this panel */
    private final int color;

    /** Name of player represented by this panel */
    private String playerName;

    /** Whether to show rank in the title */
    private boolean showRank = true;

    /** Rank */
    private int rank;

    /** Panel for switching between capture and scoring stats */
    private final JPanel cardPanel;

    /** Panel showing captures */
    private final StoneLabel captureLabel;

    /** Panel showing score */
    private final JLabel scoreLabel;

    /** Pretty way to show the clock */
    private final JLabel timeLabel;

    /** Flag indicating whether this player has finished */
    private boolean finished = false;

    /** Whether audible time warnings are enabled */
    private boolean warnEnabled = false;

    /** Game we're a part of */
    private final Game game;

    /** The clock we're showing */
    private final CountdownTimer clock;

    /** Shows the name and rank of the player */
    private final ScaledImagePanel titleLabel;

    /** Timer for ticking once a second */
    private final Timer tickTimer = new Timer(1000, new ClickActionListener(this));

    /** Whether the score is currently showing */
    private boolean scoreShown = false;

    /** Last second on which we warned */
    private long lastWarnTime = Long.MAX_VALUE;

    /** Text color for the clock and score labels */
    private final static Color alertColor = new Color(255, 50, 50);

    /** Whether the time label is currently shown in inverse video */
    private boolean warning = false;

    /** Format for score display */
    public final static NumberFormat scoreFormat = createScoreFormat();

    /** Warning sound.  Lazily loaded from URL */
    private static AudioClip warningSound = null;

    /** Constructor.
     * @param color            Color of player represented by this panel.
     * @param game             Game we're a part of
     * @param clock            The clock we're showing
     * @param playerName       Name of player we represent
     * @param rank             Rank of the player.  0 for don't show rank */
    public ClockPanel(int color, Game game, CountdownTimer clock,
                      String playerName, int rank) {
        // Children go through asComponent() so a subclass can redirect them to another container.
        asComponent().setLayout(new BorderLayout());
        setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createBevelBorder(BevelBorder.RAISED),
            BorderFactory.createEmptyBorder(2, 2, 2, 2)
        ));
        this.color = color;
        this.game = game;
        this.clock = clock;
        this.playerName = playerName;
        this.rank = rank;

        Font captureFont = UIManager.getFont("Label.font");
        Font titleStyle = captureFont.deriveFont(Font.BOLD);

        // Show name and rank
        int imageHeight = captureFont.getSize() * 3/2;
        JPanel titlePanel = new JPanel();
        titlePanel.setLayout(new OverlayLayout(titlePanel));
        titleLabel = new TitleLabel(this, -1, -1);
        titleLabel.setFont(titleStyle);
        titlePanel.add(titleLabel);
        // Runs before layout, when titleLabel has no width yet, so updateTitle falls back to a
        // width based on font size.
        updateTitle();

        // Show captured stones
        JPanel capturePanel = new JPanel(new GridLayout(1, 3, 0, 0));
        capturePanel.setOpaque(false);
        // titlePanel uses OverlayLayout, so the transparent capture icons are drawn over the title
        // image.
        asComponent().add("North", titlePanel);
        titlePanel.add(capturePanel);
        titlePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
        for (int i = 0; i < 3; i++)
            capturePanel.add(new JLabel(new StoneIcon(color, i)));

        // Make pretty border around the items in the clock panel
        CompoundBorder innerBorder = BorderFactory.createCompoundBorder(
            BorderFactory.createBevelBorder(
                BevelBorder.LOWERED, getBackground().darker(), Color.black
            ),
            BorderFactory.createEmptyBorder(2, 2, 2, 2)
        );

        // Add states of clock and button to switch
        JPanel clockPanel = new JPanel(new GridLayout(2, 1, 2, 2));
        clockPanel.add(
            captureLabel = new StoneLabel(StoneUtils.opponent(color))
        );
        captureLabel.setFont(titleStyle);
        JPanel subPanel = new JPanel(new CardLayout());
        timeLabel = new JLabel("", SwingConstants.LEFT);
        timeLabel.setBorder(innerBorder);
        timeLabel.setFont(titleStyle);
        timeLabel.setBackground(Color.black);
        timeLabel.setForeground(alertColor);
        timeLabel.setOpaque(true);
        // Card "a" is the running clock; every other card is named by its own label text from
        // clock.getChildren().
        subPanel.add("a", timeLabel);
        for (Iterator i = clock.getChildren().iterator();
        i.hasNext(); ) {
            String text = (String)i.next();
            JLabel label = new JLabel(text, SwingConstants.LEFT);
            label.setBorder(innerBorder);
            label.setFont(titleStyle);
            subPanel.add(text, label);
        }
        clockPanel.add(subPanel);
        JPanel scorePanel = new JPanel(new GridLayout(2, 1, 2, 2));
        scorePanel.add(
            new JLabel(Messages.getString(-451068484))
        );
        scorePanel.add(
            scoreLabel = new JLabel("", SwingConstants.LEFT)
        );
        scoreLabel.setFont(titleStyle);
        scoreLabel.setBackground(Color.black);
        scoreLabel.setForeground(alertColor);
        scoreLabel.setBorder(innerBorder);
        scoreLabel.setOpaque(true);
        cardPanel = new JPanel(new CardLayout());
        asComponent().add(cardPanel);
        cardPanel.add("caps", clockPanel);
        cardPanel.add("score", scorePanel);
        ((CardLayout)cardPanel.getLayout()).first(cardPanel);
        updateClock();
        refresh();
    }

    /**
     * Hook for subclasses to supply the component that receives our children
     */
    protected JComponent asComponent() {
        return this;
    }

    /** Updates us because of a change in the game */
    private void refresh() {
        // scoreShown tracks the visible card, so the card is flipped only when the state really
        // changes.
        if (finished || game.bothPassed()) {
            // Show the score
            if (!scoreShown) {
                scoreShown = true;
                ((CardLayout)cardPanel.getLayout()).last(cardPanel);
            }
            String newLabel = scoreFormat.format(game.getScore(color));
            // Text is set only when it differs, which avoids needless relayout on every game
            // event.
            if (!newLabel.equals(scoreLabel.getText()))
                scoreLabel.setText(newLabel);
        } else {
            // Game is playing
            if (scoreShown) {
                scoreShown = false;
                ((CardLayout)cardPanel.getLayout()).first(cardPanel);
            }
            captureLabel.setCount(game.getCaptures(color));
            updateClock();
        }
    }

    // Event registration ------------------------------------------------

    /** Event listener */
    private final GameEventListener clockListener = new BoardStopHandler(this);

    /** Event listener */
    private final GameEventListener gameListener = new FocusEventHandler(this);

    /** Start listening to clock and game events */
    public void addNotify() {
        // Listeners are registered and state refreshed before super.addNotify(); the tick timer
        // runs only while the clock is running and not paused.
        clock.addListener(clockListener);
        game.addListener(gameListener);
        refresh();
        if (clock.isRunning() && !clock.isPaused())
            startTicking();
        super.addNotify();
    }

    /** Stop listening to clock and game events */
    public void removeNotify() {
        clock.removeListener(clockListener);
        game.removeListener(gameListener);
        // Stopping the timer here means no tick reaches a panel that is no longer displayed.
        tickTimer.stop();
        super.removeNotify();
    }

    /**
     * Updates the clock with the latest version of the clock
     */
    private void updateClock() {
        // Integer division truncates, so 1999 ms left shows as 1 second.
        long seconds = clock.getTimeLeft() / 1000;
        long newWarnTime;

        if (clock.isValid()) {
            newWarnTime = seconds;
            if (newWarnTime > 0) {
                if (newWarnTime <= 10) { // Warn every other second
                    // At 10 seconds or less, rounds down to an odd value: 10 and 9 give 9, 8 and 7
                    // give 7. Each value triggers at most one warning.
                    newWarnTime = ((newWarnTime-1) & ~1) + 1;
                } else { // Warn every ten seconds
                    // Above 10 seconds, maps each ten-second band to one value: 21 to 30 give 20,
                    // and 11 to 20 give 10.
                    newWarnTime -= (newWarnTime-1) % 10;
                    --newWarnTime;
                }
            }
        } else { // Not on a valid counter, never warn
            // MAX_VALUE here also resets lastWarnTime, so the next valid counter can warn again.
            newWarnTime = Long.MAX_VALUE;
        }


        // Sound needs flag bit 2, sound enabled and warnEnabled, and time at or under the
        // threshold. The band must also be lower than the last one, so each band warns once.
        if (((readFlags() & 2) != 0) && Messages.isSoundEnabled() &&
            warnEnabled && seconds <= readOption(game.getRules().getTimeSystem()) &&
            newWarnTime < lastWarnTime
        ) {
            // Warn on this second
            if (warningSound == null) {
                // The clip is static and loaded on first need, so all panels share it.
                warningSound = Applet.newAudioClip(getClass().getClassLoader().getResource("org/garbefen/go/swing/sounds/timeWarning.au"));
            }
            // The clip can still be null here, so it is checked before playing.
            if (warningSound != null)
                warningSound.play();
        }
        lastWarnTime = newWarnTime;

        // Figure out if we should warn (alternate background color) or not
        boolean newWarn = clock.isRunning() && ((seconds & 1) != 0) &&
            clock.isValid() && ((readFlags() & 1) != 0) &&
            (seconds < ClockPanel.readOption(game.getRules().getTimeSystem()));
        // Colors change only on a transition, not on every tick.
        if (newWarn != warning) {
            warning = newWarn;
            if (newWarn) {
                timeLabel.setForeground(Color.black);
                timeLabel.setBackground(Color.white);
            } else {
                timeLabel.setForeground(alertColor);
                timeLabel.setBackground(Color.black);
            }
        }

        // Update text
        timeLabel.setText(clock.describe());
        return;
    }

    /** Marks whether this player has finished; a finished player's panel
     *  shows the score.
     *  @param isOver  True if the player with this clock has finished playing */
    public void setFinished(boolean isOver) {
        // refresh() runs only when the value changes.
        if (isOver != finished) {
            finished = isOver;
            refresh();
        }
    }

    /** Returns a format properly suited to showing score */
    private static NumberFormat createScoreFormat() {
        NumberFormat result = NumberFormat.getInstance();
        // At least one decimal always shows, so 7 displays as "7.0" and 6.5 as "6.5".
        result.setMinimumFractionDigits(1);
        return result;
    }

    /** Sets whether this clock may play audible time warnings */
    public void setWarnEnabled(boolean e) {
        warnEnabled = e;
    }

    /** Returns the warning time in seconds for the given time system */
    public static int readOption(int n) {
        if (n == 2) {
            // Time system 2 has its own setting, default 10 seconds; all others share one with
            // default 60.
            return Settings.get("sAvT{V(q", 10);
        } else {
            return Settings.get("j8,>s**Q", 60);
        }
    }

    /** Saves the warning time for the given time system.
     *  @param newValue   Length of time to warn in seconds */
    public static void writeOption(int timeSystem, int newValue) {
        // A first argument of 2 selects the same key readOption uses for time system 2.
        Settings.put(timeSystem == 2 ?
            "sAvT{V(q" : "j8,>s**Q", newValue);
    }

    /** Returns selected warning options */
    public static int readFlags() {
        // Bit 1 enables flashing and bit 2 enables sound; the default of 1 means flashing only.
        return Settings.get("Y&,g{0UU", 1);
    }

    /**
     * Sets warning options
     * @param flags 1 for flash, 2 for audio, 3 for both
     */
    public static void writeFlags(int flags) {
        Settings.put("Y&,g{0UU", flags);
    }

    /** Begins ticking */
    private void startTicking() {
        // A negative time left never starts ticking.
        if (!tickTimer.isRunning() && (clock.getTimeLeft() >= 0)) {
            // The first tick fires at the next whole-second boundary: 12345 ms left gives an
            // initial delay of 345, then every 1000.
            int delay = (int)(clock.getTimeLeft()  % 1000);
            // Exactly on a boundary, the remainder is 0, so a full second is used instead.
            if (delay == 0)
                delay = 1000;
            tickTimer.setInitialDelay(delay);
            tickTimer.start();
        }
    }

    /** Renders text in black with a soft white outline on a transparent
     *  background */
    private static Image renderText(String text, int targetWidth) {
        // Bold label font
        Font renderFont = UIManager.getFont("Label.font").deriveFont(Font.BOLD);
        // Identity transform, antialiased, without fractional metrics.
        FontRenderContext ctx =
            new FontRenderContext(new AffineTransform(), true, false);
        text = ResourceUtil.truncateToWidth(
            text, renderFont, ctx, targetWidth
        );
        GlyphVector glyphs = renderFont.createGlyphVector(ctx, text);
        Rectangle2D bounds = glyphs.getOutline().getBounds2D();
        // Pads 2 pixels on each side so the 3x3 blur below always has neighbours inside the image.
        int width = (int)Math.ceil(bounds.getWidth()) + 4;
        int height = (int)Math.ceil(bounds.getHeight()) + 4;
        BufferedImage offImage = new BufferedImage(
            width, height, BufferedImage.TYPE_BYTE_GRAY
        );
        // The new gray image starts black, and the glyphs are drawn white and centred on it.
        Graphics2D g = (Graphics2D)offImage.getGraphics();
        g.setColor(Color.white);
        g.drawGlyphVector(
            glyphs,
            (float)(0.5 * (width - (bounds.getMinX() + bounds.getMaxX()))),
            (float)(0.5 * (height - (bounds.getMinY() + bounds.getMaxY())))
        );
        g.dispose();
        // The result drops the 1-pixel rim, because the loop only covers pixels with all eight
        // neighbours.
        BufferedImage renderedImage = new BufferedImage(
            width-2, height-2, BufferedImage.TYPE_INT_ARGB
        );
        for (int y = 1, yEnd = height-1; y < yEnd; ++y) {
            for (int x = 1, xEnd = width-1; x < xEnd; ++x) {
                int center = offImage.getRGB(x, y) & 0xFF;
                // Weights are 4 for the centre, 3 for edges and 2 for corners, 24 in all, so the
                // sum can reach 6122.
                int alpha = center * 4;
                alpha += 2;
                alpha += (offImage.getRGB(x-1, y-1) & 0xFF) * 2;
                alpha += (offImage.getRGB(x, y-1) & 0xFF) * 3;
                alpha += (offImage.getRGB(x+1, y-1) & 0xFF) * 2;
                alpha += (offImage.getRGB(x-1, y) & 0xFF) * 3;
                alpha += (offImage.getRGB(x+1, y) & 0xFF) * 3;
                alpha += (offImage.getRGB(x-1, y+1) & 0xFF) * 2;
                alpha += (offImage.getRGB(x, y+1) & 0xFF) * 3;
                alpha += (offImage.getRGB(x+1, y+1) & 0xFF) * 2;
                int shade = 255 - center;
                // Alpha is min(sum, 1020) / 4, placed in the top byte. The mask drops the two low
                // bits so they cannot spill into red. Example: one fully lit edge neighbour gives
                // 767, so alpha is 191, and shade 255 gives a white halo. Glyph pixels get shade
                // 0, so the text is black.
                renderedImage.setRGB(x-1, y-1,
                    (((alpha > 1020) ? 1020 : (alpha & 1020)) << 22) |
                    (shade << 16) |
                    (shade << 8) |
                    shade
                );
            }
        }
        return renderedImage;
    }

    // Public interface for name and rank stuff.....................
    /** Specifies whether rank should be shown */
    public void setShowRank(boolean show) {
        if (showRank != show) {
            showRank = show;
            // With rank 0 the title omits the rank, so toggling changes nothing.
            if (rank != 0)
                updateTitle();
        }
    }

    /** Changes the rank of the player */
    public void setRank(int newRank) {
        // Once the stored rank is negative, setRank never replaces it.
        if ((newRank != rank) && (rank >= 0)) {
            rank = newRank;
            updateTitle();
        }
    }

    /** Changes the name of the player */
    public void setName(String name) {
        // A null name is ignored.
        if ((name != null) && !name.equals(playerName)) {
            playerName = name;
            updateTitle();
        }
    }

    /** Updates title within change to name */
    private void updateTitle() {
        // Rank 0 or showRank false gives the bare name.
        String title = (!showRank || (rank == 0)) ? playerName :
            playerName + " [" + StoneUtils.rankLabel(rank) + ']';
        titleLabel.setToolTipText(title);

        // Render us, if we're ready
        int renderWidth = titleLabel.getWidth() - 6;
        if (renderWidth < 10)
            renderWidth = titleLabel.getFont().getSize() * 12;
        Image image = renderText(title, renderWidth);
        titleLabel.setImage(
            image, image.getWidth(null),
            image.getHeight(null)
        );
    }

    public CountdownTimer getClock()
    {
        return clock;
    }

    // Accessors for the helper classes ------------------------------------

    static void updateClockOf(ClockPanel panel) {
        // These static accessors let the helper listener classes reach private state.
        panel.updateClock();
    }

    static CountdownTimer clockOf(ClockPanel panel) {
        return panel.clock;
    }

    static void startTickingOf(ClockPanel panel) {
        panel.startTicking();
    }

    static Timer tickTimerOf(ClockPanel panel) {
        return panel.tickTimer;
    }

    static boolean scoreShownOf(ClockPanel panel) {
        return panel.scoreShown;
    }

    static boolean finishedOf(ClockPanel panel) {
        return panel.finished;
    }

    static Game gameOf(ClockPanel panel) {
        return panel.game;
    }

    static void refreshOf(ClockPanel panel) {
        panel.refresh();
    }

    static void updateTitleOf(ClockPanel panel) {
        panel.updateTitle();
    }
}
