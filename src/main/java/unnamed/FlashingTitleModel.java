package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import org.garbefen.go.Rules;

/**
 Rules panel whose title can flash.
 */
class FlashingTitleModel extends RulesPanel implements ActionListener {
    /** Timer to make the title flash. */
    private Timer flashTimer = new Timer(500, this);

    /** Are the basic fields enabled? */
    private boolean basicEnabled = true;

    /** Are fields 2 and 3 enabled? */
    private boolean extraEnabled = true;

    /** Disable fields 2 and 3? */
    private boolean hideExtra;

    /** Should the title be flashing? */
    private boolean flashing;

    /** Make a rules panel.
     @param active Rules to show.
     @param activateKomi If <code>true</code>, fields 4 to 8 get a listener.
     */
    public FlashingTitleModel(Rules active, boolean activateKomi) {
        // One throttled updater is shared by fields 4 to 8.
        super(active, true, true, activateKomi);
        if (activateKomi) {
            ThrottledUpdater tu = new ThrottledUpdater(this);
            addFieldListener(4, tu);
            addFieldListener(5, tu);
            addFieldListener(6, tu);
            addFieldListener(7, tu);
            addFieldListener(8, tu);
        }
    }

    /** Disable fields 2 and 3?
     @param disabled <code>true</code> if they should be disabled.
     */
    public void setHideExtra(boolean disabled) {
        this.hideExtra = disabled;
        refreshField(2);
        refreshField(3);
    }

    /** Enable basic ruleset changes?
     @param enable <code>true</code> if basic changes should be enabled.
     */
    public void setBasicEnabled(boolean enable) {
        this.basicEnabled = enable;
        // Refreshes all nine fields, 0 to 8.
        for (int item = 0; item < 9; item++) {
            refreshField(item);
        }
    }

    /** Enable fields 2 and 3?
     @param enable <code>true</code> if they should be enabled.
     */
    public void setExtraEnabled(boolean enable) {
        this.extraEnabled = enable;
        refreshField(2);
        refreshField(3);
    }

    /** The title should (not) be flashing?
     @param flash <code>true</code> if the title should be flashing.
     */
    public void setFlashing(boolean flash) {
        // The title is recomputed only when the setting actually changes.
        if (this.flashing != flash) {
            this.flashing = flash;
            updateTitle();
        }
    }

    /**
     * Fields 2 and 3 need extraEnabled and not hideExtra; the rest need basicEnabled. The base
     * panel must agree in both cases.
     */
    @Override protected boolean isFieldActive(int buttonIndex) {
        return ((
            (buttonIndex != 2 &&
                buttonIndex != 3
            ) ?
            this.basicEnabled
            : (this.extraEnabled && !this.hideExtra)
        ) && super.isFieldActive(buttonIndex));
    }

    /**
     * Gives komi a range of -100..100 in OptionRangeModel.
     */
    @Override protected float getMaxKomi() {
        return 100.0f;
    }

    /**
     * Gives kind 2 the values 0 and 2..9 in OptionRangeModel.
     */
    @Override protected int getMaxHandicap() {
        return 9;
    }

    /** Highlight the fields that differ from another ruleset.
     @param orig Rules to compare against.  If <code>null</code>, compare
     against the current ruleset.
     */
    public void updateLocks(Rules orig) {
        Rules modified = getRules();
        // With no other ruleset the rules are compared with themselves, so every highlight is
        // cleared.
        if (orig == null) {
            orig = modified;
        }
        setHighlight(0, modified.getRuleType() != orig.getRuleType());
        setHighlight(1, modified.getSize() != orig.getSize());
        setHighlight(2, modified.getHandicap() != orig.getHandicap());
        setHighlight(3, modified.getKomi() != orig.getKomi());
        setHighlight(4, modified.getTimeSystem() != orig.getTimeSystem());
        setHighlight(5, modified.getMainTime() != orig.getMainTime());
        setHighlight(6, modified.getByoYomiTime() != orig.getByoYomiTime());
        setHighlight(7, modified.getByoYomiPeriods() != orig.getByoYomiPeriods());
        setHighlight(8, modified.getByoYomiStones() != orig.getByoYomiStones());
    }

    /** Show the prefs specified by a particular rule set.
     @param active Ruleset to show in this panel.
     @see #getRules()
     */
    @Override public void setRules(Rules active) {
        super.setRules(active);
        updateTitle();
    }

    /**
     Set the title and timer appropriate to the current ruleset.
     */
    private void updateTitle() {
        // Nothing changes while the current fields fail to apply.
        if (!applyChanges(false)) {
            return;
        }

        // Compares getTotalTime() scaled by 19*19 with the square of the board size. On a 19 board,
        // getTotalTime() up to 450 picks the first title, up to 900 the second, and anything higher
        // the third.
        long area = getRules().getTotalTime() * 19L * 19L;
        int base = getRules().getSize();
        int msg;
        if (area <= (450 * base * base)) {
            msg = -903340823;
        } else if (area <= (900 * base * base)) {
            msg = -903340667;
        } else {
            msg = -451068480;
        }

        String newTitle = Messages.getString(msg);
        boolean newFlashing = false;
        Font f = getFont();
        // Only the first two titles are bold and may flash; the third never flashes.
        if (msg != -451068480) {
            f = f.deriveFont(Font.BOLD);
            newFlashing = this.flashing;
        }
        // The timer is null after removeNotify. Work is done only when the title or the flashing
        // state differs from what is wanted.
        if (flashTimer != null && (
            !newTitle.equals(this.titledBorder.getTitle())
            || newFlashing != this.flashTimer.isRunning()))
        {
            this.titledBorder.setTitle(newTitle);
            if (newFlashing) {
                if (!this.flashTimer.isRunning()) {
                    this.titledBorder.setTitleFont(f);
                    this.flashTimer.start();
                }
            } else {
                this.titledBorder.setTitle(Messages.getString(msg));
                // The color is reset so a stopped flash never leaves the title in the background
                // color.
                this.titledBorder.setTitleColor(getForeground());
                this.titledBorder.setTitleFont(f);
                this.flashTimer.stop();
            }
            repaint();
        }
    }

    static void refreshTitle(FlashingTitleModel model) {
        model.updateTitle();
    }

    @Override public void removeNotify() {
        if (flashTimer != null) {
            // Dropping the timer stops all later flashing work for this panel.
            this.flashTimer.stop();
            this.flashTimer = null;
        }
        super.removeNotify();
    }

    @Override public void actionPerformed(ActionEvent evt) {
        Color foreground = getForeground();
        // Alternates the title between the foreground and background colors.
        this.titledBorder.setTitleColor(
            this.titledBorder.getTitleColor().equals(foreground)
            ? getBackground() : foreground
        );
        repaint();
    }
}

// end of FlashingTitleModel class
