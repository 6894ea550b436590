package org.garbefen.go;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.StringTokenizer;

import unnamed.ClockTimer;
import unnamed.CountdownTimer;
import unnamed.EventSource2;
import unnamed.Messages;
import unnamed.NullClock;
import unnamed.OvertimeClock;

/**
 * The rules of a game. A bean, so Settings can store it as XML; each setter fires the index of
 * its field when the value changes: 0 rule set, 1 size, 2 handicap, 3 komi, 4 time system, 5 main
 * time, 6 byo-yomi time, 7 byo-yomi periods, 8 byo-yomi (Canadian) stones.
 * Rule sets: 0 Japanese, 1 Chinese, 2 AGA, 3 NZ. Time systems: 0 none, 1 absolute, 2 byo-yomi,
 * 3 Canadian. Times are in seconds.
 */
public class Rules extends EventSource2 {
    private int ruleType = 0;
    private int size = 19;
    private int handicap = 0;
    private float komi = 6.5F;
    private int timeSystem = 2;
    private int mainTime = 1500;
    private int byoYomiTime = 30;
    private int byoYomiPeriods = 5;
    private int byoYomiStones = 25;

    /** Komi of an even game, by rule set. */
    private static final float[] evenKomi = {6.5F, 7.5F, 7.5F, 7.0F};

    public Rules() {
    }

    public Rules(int size) {
        this.size = size;
    }

    public Rules(Rules r) {
        ruleType = r.ruleType;
        size = r.size;
        handicap = r.handicap;
        komi = r.komi;
        timeSystem = r.timeSystem;
        mainTime = r.mainTime;
        byoYomiTime = r.byoYomiTime;
        byoYomiPeriods = r.byoYomiPeriods;
        byoYomiStones = r.byoYomiStones;
    }

    /**
     * Reads the server's form that writeTo(DataOutput) writes: byte rule set, byte size, byte
     * handicap, short komi in half points, byte time system, int main time, int byo-yomi time, byte
     * periods, short stones.
     */
    public Rules(DataInput in) throws IOException {
        ruleType = in.readByte();
        size = in.readByte();
        handicap = in.readByte();
        komi = in.readShort() * 0.5F;
        timeSystem = in.readByte();
        mainTime = in.readInt();
        byoYomiTime = in.readInt();
        byoYomiPeriods = in.readByte();
        byoYomiStones = in.readShort();
    }

    /** Writes the rules for the server. */
    public void writeTo(DataOutput out) throws IOException {
        out.writeByte(ruleType);
        out.writeByte(size);
        out.writeByte(handicap);
        out.writeShort((int)(komi * 2));
        out.writeByte(timeSystem);
        out.writeInt(mainTime);
        out.writeInt(byoYomiTime);
        out.writeByte(byoYomiPeriods);
        out.writeShort(byoYomiStones);
    }

    /**
     * The seconds a player has for the game: the main time plus one full overtime (all byo-yomi
     * periods, or one Canadian block); no time limit counts as unlimited.
     */
    public int getTotalTime() {
        switch (timeSystem) {
        case 0:
            return Integer.MAX_VALUE;
        case 2:
            return mainTime + byoYomiTime * byoYomiPeriods;
        case 3:
            return mainTime + byoYomiTime;
        }
        return mainTime;
    }

    /**
     * Sets handicap and komi for players of ranks stronger and weaker (rank numbers, higher is
     * stronger): one rank apart plays without handicap at komi 0.5, more gives a stone a rank.
     */
    public void setHandicapAndKomiForRanks(int stronger, int weaker) {
        int d = stronger - weaker;
        setHandicap(d < 2 ? 0 : Math.min(d, 9));
        setKomi(d < 1 ? getDefaultKomi() : 0.5F);
    }

    public int getRuleType() { return ruleType; }
    public void setRuleType(int v) { if (ruleType != v) { ruleType = v; fire(0); } }

    public int getSize() { return size; }
    public void setSize(int v) { if (size != v) { size = v; fire(1); } }

    public int getHandicap() { return handicap; }
    public void setHandicap(int v) { if (handicap != v) { handicap = v; fire(2); } }

    public float getKomi() { return komi; }
    public void setKomi(float v) { if (komi != v) { komi = v; fire(3); } }

    public int getTimeSystem() { return timeSystem; }
    public void setTimeSystem(int v) { if (timeSystem != v) { timeSystem = v; fire(4); } }

    public int getMainTime() { return mainTime; }
    public void setMainTime(int v) { if (mainTime != v) { mainTime = v; fire(5); } }

    public int getByoYomiTime() { return byoYomiTime; }
    public void setByoYomiTime(int v) { if (byoYomiTime != v) { byoYomiTime = v; fire(6); } }

    public int getByoYomiPeriods() { return byoYomiPeriods; }
    public void setByoYomiPeriods(int v) { if (byoYomiPeriods != v) { byoYomiPeriods = v; fire(7); } }

    public int getByoYomiStones() { return byoYomiStones; }
    public void setByoYomiStones(int v) { if (byoYomiStones != v) { byoYomiStones = v; fire(8); } }

    /** Japanese and AGA put the handicap stones on the star points; the others place them freely. */
    public boolean isFixedHandicap() {
        return ruleType == 0 || ruleType == 2;
    }

    /** Fixed handicap stones only fit on the 9 star points. */
    public boolean isHandicapLimited() {
        return isFixedHandicap();
    }

    /** False only while black places free handicap stones as moves. */
    public boolean isAlternating() {
        return handicap < 2 || isFixedHandicap();
    }

    /** The number of free handicap stones black places before white moves, else 0. */
    public int getMoveLimit() {
        return isAlternating() ? 0 : handicap;
    }

    /** True when colour 0 (black) moves first: every game but one with fixed handicap stones. */
    public boolean isHandicap() {
        return handicap < 2 || !isFixedHandicap();
    }

    /** 0 simple ko only (Japanese), 1 positional superko (Chinese), 2 situational superko. */
    public int getKoRule() {
        return ruleType == 0 ? 0 : ruleType == 1 ? 1 : 2;
    }

    public boolean isSuicideAllowed() {
        return ruleType == 3;
    }

    public boolean isTerritoryScoring() {
        return ruleType == 0 || ruleType == 2;
    }

    /** Komi for the current rule set and handicap: 0.5 in a handicap game. */
    public float getDefaultKomi() {
        return handicap > 0 ? 0.5F : evenKomi[ruleType];
    }

    /**
     * The name of the time system followed by its times, for example the byo-yomi name and
     * "25:00 + 5x0:30".
     */
    public String getTimeDescription() {
        StringTokenizer names = new StringTokenizer(Messages.getString(-451068479), "|");
        for (int i = 0; i < timeSystem; ++i)
            names.nextToken();
        String text = names.nextToken();
        if (timeSystem == 0)
            return text;
        text += " " + Messages.formatTime(mainTime);
        if (timeSystem == 2)
            text += " + " + byoYomiPeriods + "x" + Messages.formatTime(byoYomiTime);
        else if (timeSystem == 3)
            text += " + " + byoYomiStones + "/" + Messages.formatTime(byoYomiTime);
        return text;
    }

    /** A new clock for one player under this time system, full at the start. */
    public CountdownTimer createClock() {
        switch (timeSystem) {
        case 1:
            return new ClockTimer(mainTime * 1000L);
        case 2:
            return new OvertimeClock(mainTime * 1000L, byoYomiTime * 1000L, byoYomiPeriods, 0);
        case 3:
            return new OvertimeClock(mainTime * 1000L, byoYomiTime * 1000L, 1, byoYomiStones);
        }
        return new NullClock();
    }

    public boolean equals(Object o) {
        if (!(o instanceof Rules))
            return false;
        Rules r = (Rules)o;
        return ruleType == r.ruleType && size == r.size && handicap == r.handicap &&
            komi == r.komi && timeSystem == r.timeSystem && mainTime == r.mainTime &&
            byoYomiTime == r.byoYomiTime && byoYomiPeriods == r.byoYomiPeriods &&
            byoYomiStones == r.byoYomiStones;
    }

    public int hashCode() {
        return ((ruleType * 31 + size) * 31 + handicap) * 31 + Float.floatToIntBits(komi) +
            timeSystem * 7 + mainTime;
    }
}
