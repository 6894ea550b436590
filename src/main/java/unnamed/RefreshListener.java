/*
 * Calls AudioCaptureThread.refreshGainOf for its owning capture thread on every property change,
 * whatever property or values the event carries.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RefreshListener implements PropertyChangeListener {
	private final AudioCaptureThread owner;
	RefreshListener(AudioCaptureThread owner) {
		this.owner = owner;
	}
	public void propertyChange(PropertyChangeEvent evt) {
		AudioCaptureThread.refreshGainOf(owner);
	}
}
