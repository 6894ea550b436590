package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ListModel;

/**
 * The names of one of the user lists, in name order. A click on a name selects it and tells the
 * owner (an action event with this list as source).
 */
class ItemList extends PlayerList {
	private final ActionListener owner;

	ItemList(ActionListener owner, ActionStore store) {
		super(store, null);
		this.owner = owner;
	}

	void add(Identifier item) {
		addUser(item);
	}

	void remove(Identifier item) {
		removeUser(item);
	}

	void refresh() {
		getList().repaint();
	}

	void clearAll() {
		ListModel items = getItems();
		ArrayList all = new ArrayList();
		for (int i = 0; i < items.getSize(); i++)
			all.add(items.getElementAt(i));
		for (Iterator i = all.iterator(); i.hasNext();)
			removeUser((Identifier) i.next());
	}

	Identifier getSelectedItem() {
		return getSelectedEntry();
	}

	protected void fire(Object data) {
		select((Identifier) data);
		owner.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
	}
}
