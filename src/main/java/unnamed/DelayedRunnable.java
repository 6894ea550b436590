/*
 * Runnable that hands its target to DelayedTarget.execute when run.
 */
package unnamed;

class DelayedRunnable implements Runnable {
	private final DelayedTarget target;

	DelayedRunnable(DelayedTarget target) {
		this.target = target;
	}

	public void run() {
		DelayedTarget.execute(target);
	}
}
