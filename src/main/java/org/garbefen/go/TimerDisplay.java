package org.garbefen.go;

/**
 * A clock that also shows a count of byo-yomi periods or Canadian stones left.
 */
public interface TimerDisplay {
    /**
     * @param timeLeft time left in milliseconds, in the main time or the current period
     * @param periods  periods (or stones) left; 0 while in the main time
     */
    void setTime(long timeLeft, int periods);
}
