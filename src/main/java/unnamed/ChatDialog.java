/*
 * Shows a ChatPanel in a dialog tied to one user list of an ActionStore, chosen by index. While
 * the dialog is displayed it listens to that list: addNotify registers it and loads the list's
 * current items, and removeNotify unregisters it and empties the panel. The panel also reports to
 * this dialog, so onEvent both copies list changes into the panel (types 6 and 7) and sends the
 * panel's add and remove requests back to the store (types 130 and 131).
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * This dialog shows a ChatPanel.
 */
public class ChatDialog extends ButtonDialog2 implements GameEventListener,
		ActionListener {

	public Dimension getNaturalSize() {
		Dimension r = super.getNaturalSize();
		// Doubles only the height, so a natural size of 200x150 becomes 200x300.
		r.height *= 2;
		return r;
	}

	public ChatDialog(Component parent, ActionStore store, int index) {
		super(Messages.getString(-903340569) + Messages.getString(-1538213164 + index), parent);

		chatPanel = new ChatPanel(store);

		this.store = store;
		this.index = index;
		getMainComponent().setLayout(new BorderLayout());
		getMainComponent().add(chatPanel);

		JButton doneButton = new JButton(Messages.getString(1436228514));
		addButton(doneButton);
		doneButton.addActionListener(this);

		chatPanel.setListener(this);
	}

	protected String getHelpPage() {
		return "c`Ev)2qza%";
	}

	@Override
	public void addNotify() {
		store.getUserList(index).addListener(this);
		chatPanel.setItems(store.getUserList(index).getItems());
		super.addNotify();
	}

	@Override
	public void removeNotify() {
		store.getUserList(index).removeListener(this);
		chatPanel.clearItems();
		super.removeNotify();
	}

	public void actionPerformed(ActionEvent e) {
		dispose();
	}

	public void onEvent(Event event) {
		switch (event.type) {
		case 6:
			chatPanel.addItem((Identifier) event.data);
			break;
		case 7:
			chatPanel.removeItem((Identifier) event.data);
			break;
		case 130:
			store.addToList(index, (String) event.data);
			break;
		case 131:
			store.removeFromList(index, ((Identifier) event.data).name);
			break;
		}
	}

	private int index;
	private ActionStore store;
	private ChatPanel chatPanel;

}
