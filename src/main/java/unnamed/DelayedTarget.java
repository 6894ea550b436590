package unnamed;

/**
 * Work that is queued through DelayedRunnable and done when that runs.
 */
interface DelayedTarget {
	void execute();

	static void execute(DelayedTarget target) {
		target.execute();
	}
}
