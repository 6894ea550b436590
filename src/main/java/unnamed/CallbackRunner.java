/*
 * Runnable that calls updateSeparator on the SortedList given at construction.
 */
package unnamed;

class CallbackRunner implements Runnable {
	CallbackRunner(SortedList parentArg) {
		parent = parentArg;
	}

	public void run() {
		parent.updateSeparator();
	}

	private final SortedList parent;
}
