/*
 * Runnable that calls onLoaded on the ManagedFrame given at construction.
 */
package unnamed;

class TaskRunner implements Runnable {
	TaskRunner(ManagedFrame parent) {
		this.parent = parent;
	}

	public void run() {
		parent.onLoaded();
	}

	private final ManagedFrame parent;
}
