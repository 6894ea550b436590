package unnamed;

import org.garbefen.go.TimerDisplay;

/**
 * Main time followed by overtime: byo-yomi with several periods (stones 0), or Canadian with one
 * period for a number of stones. The inherited remaining time holds the main time left plus all
 * overtime still to come, so the clock runs out when it reaches zero.
 */
public class OvertimeClock extends ClockTimer implements TimerDisplay
{
    private final long mainMillis, periodMillis;
    private final int periods, stones;
    /** Canadian stones still to play in the period. */
    private int stonesLeft;

    // ------------------------------------------------------------
    public OvertimeClock(long mainMillis, long periodMillis, int periods, int stones)
    {
        super(mainMillis);
        this.mainMillis = mainMillis;
        this.periodMillis = periodMillis;
        this.periods = periods;
        this.stones = stones;
        onUpdate();
    }

    // ------------------------------------------------------------
    public void onUpdate()
    {
        stonesLeft = stones;
        setMillis(mainMillis + periods * periodMillis);
    }

    // ------------------------------------------------------------
    public void setTime(long timeLeft, int count)
    {
        if (count == 0) {
            stonesLeft = stones;
            setMillis(timeLeft + periods * periodMillis);
        } else if (stones > 0) {
            stonesLeft = count;
            setMillis(timeLeft);
        } else
            setMillis(timeLeft + (count - 1) * periodMillis);
    }

    /** Time left in the main time, or in the current period. */
    public long getTimeLeftAt(long now)
    {
        long total = getRemaining(now);
        if (total <= 0)
            return 0;
        if (total > periods * periodMillis)
            return total - periods * periodMillis;
        return total - (periodsLeft(total) - 1) * periodMillis;
    }

    // ------------------------------------------------------------
    private int periodsLeft(long total)
    {
        return (int) ((total + periodMillis - 1) / periodMillis);
    }

    // ------------------------------------------------------------
    public String describe()
    {
        long total = getRemaining(0L);
        String time = formatTime(getTimeLeftAt(0L));
        if (total > periods * periodMillis || total <= 0)
            return time;
        return time + (stones > 0 ? " / " + stonesLeft : " (" + periodsLeft(total) + ")");
    }
}
