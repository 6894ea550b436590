package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Passes a change of one of the board's display settings to its BoardPanel.
 */
class SettingChangeListener implements PropertyChangeListener {
	private final BoardPanel owner;

	SettingChangeListener(BoardPanel owner) {
		this.owner = owner;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		BoardPanel.notifyPropertyChanged(owner, evt.getPropertyName());
	}
}
