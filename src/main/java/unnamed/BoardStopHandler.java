/*
 * Restarts ticking while the owner's clock is active and unexpired, stops its timer otherwise, and
 * redraws the clock after every event.
 */
package unnamed;

class BoardStopHandler implements GameEventListener {
	private final ClockPanel owner;

	BoardStopHandler(ClockPanel owner) {
		this.owner = owner;
	}

	public void onEvent(Event e) {
		if ((ClockPanel.clockOf(owner).isActive()) && (!ClockPanel.clockOf(owner).isExpired())) {
			ClockPanel.startTickingOf(owner);
		} else {
			ClockPanel.tickTimerOf(owner).stop();
		}

		ClockPanel.updateClockOf(owner);
	}
}
