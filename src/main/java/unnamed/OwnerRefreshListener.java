/*
 * Change listener that, on any event, calls GameViewPanel.updateSpeedOf for its panel and ignores
 * the event's content.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class OwnerRefreshListener implements ChangeListener {

	private final GameViewPanel owner;

	OwnerRefreshListener(GameViewPanel owner) {
		this.owner = owner;
	}

	public void stateChanged(ChangeEvent evt) {
		GameViewPanel.updateSpeedOf(owner);
	}

}
