package unnamed;

/**
 * Slider that follows the playback time of a game window.
 */
class ElapsedClock extends PlaybackSlider {
	private final GameWindow2 window;

	/**
	 * Create a clock for a game window.
	 * @param gw window that we are a clock for
	 */
	ElapsedClock(GameWindow2 gw) {
		window = gw;
	}

	// Overrides the inherited method of the same name
	public void applyRate(float newRate, long requestTime) {
		// A request time of -1 is ignored while the window is running. Otherwise the rate goes to
		// the window's record and to this slider.
		if (requestTime == -1L &&
				GameWindow2.accessRunning(window))
			return;
		
		GameWindow2.accessGameRecord(window).sendTimedValue(newRate, requestTime);
		setRate(newRate);
	}

	public long getCurrentTime() {
		// Extrapolates from the last remote time. For example, remote 10000 with 2000 ms elapsed
		// locally at rate 0.5 gives 11000.
		return (GameWindow2.accessRemoteTime(window) +
			(long) ((System.currentTimeMillis() -
					 GameWindow2.accessLocalTimeStamp(window)) * getRate()));
	}

	public long getDuration() {
		return GameWindow2.accessGameRecord(window).duration;
	}

}
