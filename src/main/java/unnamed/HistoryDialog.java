/*
 * Looks up a user's history by name and shows the server's answer in a read-only text area. The
 * lookup runs through session.requestHistory with this dialog as the listener: once from the
 * constructor when a name is given, and again on every action except the close button. onEvent
 * then receives a String array of the name and the history text.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JScrollPane;

/**
 * A user's history on the server, for moderators: the name to look up, and what the server
 * tells about it.
 */
public class HistoryDialog extends ButtonDialog2 implements ActionListener, GameEventListener {
	private final ActionStore session;
	private final CommandField nameField;
	private final OutputTextArea text = new OutputTextArea();
	private final JButton closeButton;

	/** Asks at once when a name is given. */
	public HistoryDialog(String name, ActionStore session, ManagedFrame parent) {
		super(Messages.getString(-903340733), parent);
		this.session = session;
		getMainComponent().add("xGrow=t", nameField = new CommandField(name == null ? "" : name, this));
		text.setEditable(false);
		text.setColumns(40);
		text.setRows(10);
		getMainComponent().add("x=0,xGrow=t,yGrow=t", new JScrollPane(text));
		addButton(Messages.getString(1436228518), this);
		closeButton = addButton(Messages.getString(1436228514), this);
		ToolCommand.attachTo(session, this);
		if (name != null)
			session.requestHistory(name, this);
		packRelativeTo(parent);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == closeButton) {
			dispose();
			return;
		}
		// The name is trimmed here and again in onEvent, so both compare the same value.
		String name = nameField.getText().trim();
		// An invalid name is not sent; the message shows the name and the number 10.
		if (Identifier.isValidName(name))
			session.requestHistory(name, this);
		else
			new MessageDialog2(Messages.getFormattedString(-903340799,
				new Object[] {name, Integer.valueOf(10)}), this);
	}

	public void onEvent(Event e) {
		String[] history = (String[]) e.data;
		// Only an answer whose name still equals the field, ignoring case, is shown. A late answer
		// for an earlier name is dropped once the field holds another.
		if (history[0].equalsIgnoreCase(nameField.getText().trim()))
			text.setText(history[1]);
	}
}
