/*
 * Refreshes the owner when its score-shown flag disagrees with finished-or-both-passed, or on
 * event types 1 or 4.
 */
package unnamed;

class FocusEventHandler implements GameEventListener {
	private final ClockPanel owner;

	FocusEventHandler(ClockPanel owner) {
		this.owner = owner;
	}

	public void onEvent(Event e) {
		if ((ClockPanel.scoreShownOf(owner) != (ClockPanel.finishedOf(owner) || ClockPanel.gameOf(owner).bothPassed())) || (e.type == 1) || (e.type == 4)) {
			ClockPanel.refreshOf(owner);
		}
	}
}
