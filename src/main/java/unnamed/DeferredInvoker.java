package unnamed;

/**
 * Passes null to ScaledImagePanel.setScaledImage for the panel when run.
 *
 */
class DeferredInvoker implements Runnable {
	private final ScaledImagePanel deferredInvoker;

	/**
	 * Holds the panel; nothing happens until run is called.
	 */
	DeferredInvoker(ScaledImagePanel scaledImagePanel) {
		deferredInvoker = scaledImagePanel;
	}

	public void run() {
		ScaledImagePanel.setScaledImage(deferredInvoker, null);
	}
}
