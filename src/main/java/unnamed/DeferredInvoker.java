package unnamed;

/**
 * Passes null to ScaledImagePanel.setScaledImage for the panel when run.
 *
 */
class DeferredInvoker implements Runnable {
	private final ScaledImagePanel panel;

	/**
	 * Holds the panel; nothing happens until run is called.
	 */
	DeferredInvoker(ScaledImagePanel panel) {
		this.panel = panel;
	}

	public void run() {
		ScaledImagePanel.setScaledImage(panel, null);
	}
}
