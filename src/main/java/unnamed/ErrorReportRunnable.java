package unnamed;

class ErrorReportRunnable implements Runnable {
	private final Thread thread;
    private final String message;

    private final OutputPane owner;
	ErrorReportRunnable(final OutputPane v,
        final Thread t, final String m) {
        owner = v;
		thread = t;
        message = m;
    }

	/**
	 * Defers OutputPane.onLoadedFor with the stored thread and message until run.
	 */
	public void run() {
        OutputPane.onLoadedFor(owner, thread, message);
    }
}
