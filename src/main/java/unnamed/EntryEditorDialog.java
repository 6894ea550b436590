package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.DefaultListModel;

/**
 * Edits one date of the game info window's date list, typed as Y-M-D, Y-M or Y. OK changes the
 * date (or adds a new one when there was none) and tells the listener; a date that does not
 * parse is shown in a message and the dialog stays open. Cancel only closes.
 */
public class EntryEditorDialog extends ButtonDialog2 implements ActionListener {
	private final DateInfo entry;
	private final DefaultListModel model;
	private final ActionListener listener;
	private final CommandField field;
	private final javax.swing.JButton cancelButton;

	public EntryEditorDialog(DateInfo entry, ListEditorPanel panel, DefaultListModel model,
			ActionListener listener) {
		super(Messages.getString(entry == null ? -478254177 : -478254158), panel);
		this.entry = entry;
		this.model = model;
		this.listener = listener;
		field = new CommandField(entry == null ? "" : entry.formatRelativeTo(null), 12, this);
		getMainComponent().add("xGrow=t", field);
		addButton(Messages.getString(1436228518), new EntryEditorActionListener(this));
		cancelButton = addButton(Messages.getString(1436228510), new DisposeActionListener(this));
		packRelativeTo(panel);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == cancelButton) {
			dispose();
			return;
		}
		DateInfo date;
		try {
			date = new DateInfo(field.getText().trim(), null);
		} catch (ParseException ex) {
			new MessageDialog2(ex.getMessage(), this);
			return;
		}
		if (entry == null)
			model.addElement(date);
		else {
			entry.setYear(date.getYear());
			entry.setMonth(date.getMonth());
			entry.setDay(date.getDay());
			model.setElementAt(entry, model.indexOf(entry));
		}
		dispose();
		listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
	}

	/** OK: the typed date is applied, as Enter in the field does. */
	static void apply(EntryEditorDialog dialog) {
		dialog.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, null));
	}
}
