package unnamed;

import java.util.Collection;
import java.util.Collections;

/**
 * Dummy clock used when there is no actual clock
 */
public class NullClock extends CountdownTimer {

	/**
	 * Does nothing.
	 * @see CountdownTimer#advance(long, boolean)
	 */
	protected void advance(long now, boolean immediately) {
	}

	/**
	 * Does nothing.
	 * @see CountdownTimer#setMillis(long)
	 */
	public void setMillis(long now) {
	}

	/**
	 * @return a dash ("-")
	 * @see CountdownTimer#describe
	 */
	public String describe() {
		return "-";
	}

	/**
	 * @return <code>Long.MAX_VALUE</code>
	 * @see CountdownTimer#getRemaining(long)
	 */
	public long getRemaining(long now) {
		// The largest value means this clock never runs out.
		return Long.MAX_VALUE;
	}

	/**
	 * Does nothing.
	 * @see CountdownTimer#onUpdate()
	 */
	public void onUpdate() {
	}

	/**
	 * Singleton set that contains only a dash
	 * @return Singleton set.
	 */
	public Collection getChildren() {
		// Returns a new immutable set on each call.
		return Collections.singleton("-");
	}
}
