package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * A menu of the rooms the user is in that are not read-only. Choosing one sends the handler an
 * event with the room as source, this menu's key as type and its value (a game of an archive, or
 * null) as data. The number given to the constructor is kept by no member: its use is unknown.
 */
public class ActionMenu extends JMenu implements MenuListener {
	private final ActionStore store;
	private final GameEventListener handler;
	private final int key;
	private Object value;

	public ActionMenu(String label, ActionStore store, int unknown, GameEventListener handler,
			int key, Object value) {
		super(label);
		this.store = store;
		this.handler = handler;
		this.key = key;
		this.value = value;
		addMenuListener(this);
	}

	/** The value the next event carries. */
	public void updateFor(Object value) {
		this.value = value;
	}

	public void menuSelected(MenuEvent e) {
		removeAll();
		ArrayList rooms = new ArrayList();
		for (Iterator i = store.panelsByRoom.keySet().iterator(); i.hasNext();) {
			Object room = i.next();
			if (room instanceof ActionItem && !((ActionItem) room).isReadOnly())
				rooms.add(room);
		}
		Collections.sort(rooms, new Comparator() {
			public int compare(Object a, Object b) {
				return ((ActionItem) a).getName().compareToIgnoreCase(((ActionItem) b).getName());
			}
		});
		for (Iterator i = rooms.iterator(); i.hasNext();) {
			ActionItem room = (ActionItem) i.next();
			JMenuItem item = new JMenuItem(room.getName());
			item.addActionListener(new ToolbarActionListener(this, room));
			add(item);
		}
	}

	public void menuDeselected(MenuEvent e) {
	}

	public void menuCanceled(MenuEvent e) {
	}

	static GameEventListener getHandler(ActionMenu menu) {
		return menu.handler;
	}

	static int getKey(ActionMenu menu) {
		return menu.key;
	}

	static Object getValue(ActionMenu menu) {
		return menu.value;
	}
}
