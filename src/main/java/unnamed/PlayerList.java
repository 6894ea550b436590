package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.ListModel;

/**
 * A list of users (Identifiers) drawn by MoveListRenderer, the users of the first user list
 * (buddies) first and set apart, with a menu for the user under the mouse.
 */
public class PlayerList extends ListScrollPane {
	private final SortedList users;

	/** The users may be null for an empty list. */
	public PlayerList(ActionStore session, Collection users) {
		super(new MoveListRenderer(session), 10, new PaddedList(session.getUserList(0)));
		this.users = (SortedList) getModel();
		if (users != null)
			for (Iterator i = users.iterator(); i.hasNext();)
				this.users.add(i.next());
		PlayerChoiceEditor menu = new PlayerChoiceEditor(this);
		// From kind 4 up: admin command 0 on the user, after a confirmation.
		if (session.getCurrentUser().getKind() >= 4) {
			JMenuItem item = new JMenuItem(Messages.getString(-903340651));
			item.addActionListener(new ConfirmListener(this, session));
			menu.add(item);
		}
		setContextMenu(menu);
		// A double-click opens the user's info.
		getList().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && getSelectedEntry() != null)
					session.requestDetails(getSelectedEntry().name);
			}
		});
	}

	public void addUser(Identifier user) {
		users.add(user);
	}

	public void removeUser(Identifier user) {
		users.remove(user);
		users.update();
	}

	public ListModel getItems() {
		return users;
	}

	public Identifier getSelectedEntry() {
		return (Identifier) getList().getSelectedValue();
	}

	public void select(Identifier user) {
		getList().setSelectedValue(user, false);
	}
}
