package unnamed;

class NotifyRunnable implements Runnable {
    private final String text;
    private final OutputPane owner;

	NotifyRunnable(final OutputPane owner, final String text) {
        this.owner = owner;
        this.text = text;
	}

	public void run() {
        // Defers OutputPane.fetchMotdFor with the given text until run.
        OutputPane.fetchMotdFor(owner, text);
    }
}
