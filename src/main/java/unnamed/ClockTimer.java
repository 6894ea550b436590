/*
 * A countdown timer held at one fixed remaining time in milliseconds, which the constructor and
 * each onUpdate push into the base class through setMillis; its text shows whole minutes and
 * seconds.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;

public class ClockTimer extends CountdownTimer
{
    private final long remainingMillis;

    // ------------------------------------------------------------
    public ClockTimer(long remaining)
    {
        remainingMillis = remaining;
        onUpdate();
    }

    // ------------------------------------------------------------
    public String describe()
    {
        return formatTime( getRemaining(0L));
    }

    // ------------------------------------------------------------
    protected String formatTime(long millis)
    {
        // Truncates to whole seconds, e.g. 125,900 ms gives 125 s, formatted with 2 minutes and 5
        // seconds.
        int seconds = (int) (millis / 1000);
        return Messages.getFormattedString(-900134593, new Object[]{
            new Integer(seconds / 60), new Integer(seconds % 60)});
    }

    // ------------------------------------------------------------
    public void onUpdate()
    {
        setMillis(remainingMillis);
    }

    // ------------------------------------------------------------
    public Collection getChildren()
    {
        return Collections.singleton(formatTime(remainingMillis));
    }
}
