/*
 * Base for countdown clocks that keep the milliseconds left in remaining and subtract wall-clock
 * time lazily. Every read through getRemaining first calls tick, and tick only advances the count
 * while the clock is running and not paused. setRemaining stores a new value and fires event 2,
 * and readState restores the flags and the count from a stream and fires event 3. Subclasses
 * supply the description, the display update and the children.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.util.Collection;

public abstract class CountdownTimer extends EventSource2 {
    protected long remaining;
    private long lastTick;
    private boolean running = false;
    private boolean paused = false;

    public final boolean isRunning() { return running; }

    protected final void tick(long now, boolean force) {
        // Zero stands for the current time, so getTimeLeft and isExpired, which pass 0, always
        // measure against the system clock.
        if (now == 0) now = System.currentTimeMillis();
        advance(now, force);
    }

    protected void advance(long now, boolean force) {
        if (paused || ! running) return;
        // Takes the wall time since the previous tick off the count: with lastTick 1000, now 1250
        // and remaining 5000, remaining becomes 4750.
        remaining -= now - lastTick;
        lastTick = now;
        // Clamped so an overdue clock reads 0 and isExpired stays true instead of going negative.
        if (remaining < 0) remaining = 0;
    }

    public final void setSeconds(double timeInSeconds) {
        // The cast truncates toward zero: 1.5 s becomes 1500 ms, and 0.0009 s becomes 0.
        setMillis((long) (timeInSeconds * 1000));
    }

    public void setMillis(long timeInMillis) {
        setRemaining(timeInMillis, false);
    }

    public void setTime(long timeInMillis) {
        setMillis(timeInMillis);
    }

    /**
     * Shows the clock as it was at the start again, when no time is recorded for it.
     */
    public void clearDisplay() {
        onUpdate();
    }

    public boolean isActive() {
        return running && !paused;
    }

    public boolean isExpired() {
        return getRemaining(0) <= 0;
    }

    protected void setRemaining(long newTime, boolean force) {
        // An unchanged value fires nothing unless force is set; negative values are stored as 0.
        if (force || remaining != newTime) {
            if (newTime < 0)
                newTime = 0;
            remaining = newTime;
            fire(2);
        }
    }

    public abstract String describe();

    public final boolean isPaused() { return paused; }

    public final long getTimeLeft() {
        return getTimeLeftAt(0);
    }

    public long getTimeLeftAt(long now) {
        return getRemaining(now);
    }

    public long getRemaining(long now) {
        tick(now, false);
        return remaining;
    }

    public boolean isValid() {
        return true;
    }

    public abstract void onUpdate();

    public abstract Collection getChildren();

    public void readState(DataInput in) throws IOException {
        int state = in.readByte();
        // The mask 2 bit of the state byte means paused and the mask 1 bit means running.
        paused = (state & 2) != 0;
        running = (state & 1) != 0;
        remaining = in.readInt();
        // A negative stored count makes the whole read fail.
        if (remaining < 0) throw new IOException();
        // Resets the tick baseline to the load moment, so time that passed before the read is not
        // subtracted.
        lastTick = System.currentTimeMillis();
        fire(3);
    }
}
