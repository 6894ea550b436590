/*
 * Routes game events, combo-box choices, text-field actions and document edits to the owning rules
 * panel. Two flags on the panel gate this: while isUpdating is set, action and document callbacks
 * do nothing, and while isErrorShown is set, game events are dropped.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ComboAndDocumentListener implements GameEventListener, ActionListener, DocumentListener {
	private final RulesPanel owner;

	private ComboAndDocumentListener(RulesPanel owner) {
		this.owner = owner;
	}

	public void onEvent(Event e) {
		if (RulesPanel.isErrorShown(owner)) return;

		final int type = e.type;
		// Only updateCard depends on type 4; refreshField runs for every event.
		if (type == 4) RulesPanel.updateCard(owner); owner.refreshField(type);
	}

	public void actionPerformed(ActionEvent e) {
		if (RulesPanel.isUpdating(owner)) return;

		if (e.getSource() instanceof JComboBox) RulesPanel.handleChoice(owner, (JComboBox) e.getSource());
		else if (e.getSource() instanceof ButtonedTextField) {
			// isErrorShown is raised around applyChanges so that game events fired meanwhile are
			// ignored by onEvent; the finally block lowers it again even if applyChanges throws.
			RulesPanel.setErrorShown(owner, true);
			try {
				owner.applyChanges(false);
			} finally {
				RulesPanel.setErrorShown(owner, false);
			}
		}
	}

	public void changedUpdate(DocumentEvent e) {
		if (!RulesPanel.isUpdating(owner)) owner.applyChanges(false);
	}

	public void insertUpdate(DocumentEvent e) {
		if (!RulesPanel.isUpdating(owner)) owner.applyChanges(false);
	}

	public void removeUpdate(DocumentEvent e) {
		if (!RulesPanel.isUpdating(owner)) owner.applyChanges(false);
	}

	ComboAndDocumentListener(RulesPanel owner, ActionCommandListener2 ignored) {
		this(owner);
	}
}
