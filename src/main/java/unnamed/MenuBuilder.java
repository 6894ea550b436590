package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.JMenuItem;

/** Builds a menu of game records */
public abstract class MenuBuilder extends ContextMenu2 {
	private final ActionStore menuSource;
	/** mapping of timestamp to records */
	private final TreeMap itemsById = new TreeMap();
	/**
	 * the components enabled by this menu builder; they are enabled if/only-if
	 * there are records in the menu
	 */
	private final DynamicArray components = new DynamicArray();

	/**
	 * Records of the target id are tracked from construction on.
	 */
	public MenuBuilder(ActionStore menuSource) {
		super();

		this.menuSource = menuSource;
		menuSource.requestUserData(menuSource.getCurrentUser().name,
			new ForwardingListener(this));
	}

	/** Adds a control whose enabledness we should maintain */
	public void addComponent(Component c) {
		// Only a newly added component gets its enabled state set here.
		if (components.add(c))
			c.setEnabled(! itemsById.isEmpty());
	}

	public void removeComponent(Component c) {
		components.remove(c);
	}

	private void handleEvent(Event e) {
		// Components are updated only when the menu switches between empty and non-empty.
		final boolean wasEmpty = itemsById.isEmpty();
		switch (e.type) {
			// 35 reloads every record in the set, 36 updates one record and 37 removes one. Other
			// types change nothing.
			case 35:
				KeyedObjectSet base = (KeyedObjectSet) e.source;
				for (Iterator i = base.getObjects().iterator(); i.hasNext();) {
					updateItem((GameRecord) i.next());
				}
				break;
			case 36:
				updateItem((GameRecord) e.data);
				break;
			case 37:
				itemsById.remove(
					new Long(((GameRecord) e.data).timestamp));
				break;
			default:
				return;
		}

		// update various component's enabledness as necessary
		boolean isEmpty = itemsById.isEmpty();
		if (isEmpty != wasEmpty)
			for (Iterator i = components.iterator(); i.hasNext(); )
				((Component) i.next()).setEnabled(!isEmpty);
	}

	private void updateItem(GameRecord e) {
		// Records with a result never appear in the menu. Others are keyed by timestamp, so records
		// with equal timestamps replace each other.
		if (e.hasResult())
			itemsById.remove(new Long(e.timestamp));
		else
			itemsById.put(new Long(e.timestamp), e);
	}


	public void rebuildMenu(final Component relativeTo,
        final ActionItem target) {
		removeAll();
		menuSource.getCurrentUser();
		// TreeMap order lists items by ascending timestamp.
		for (Iterator i = itemsById.values().iterator();
            i.hasNext();) {
			final GameRecord gl = (GameRecord) i.next();
			final JMenuItem mi = new JMenuItem(getItemLabel(gl));
			// A ranked game is not taken into a private room (as in GameSetupDialog)
			mi.setEnabled(gl.hasFlag2() ||
				! gl.getBoardState().isTertiary() ||
				! target.isPrivate());
			if (gl.hasFlag2()) {
				mi.setFont(mi.getFont().deriveFont(Font.BOLD));
			} else if (isDisabledFor(gl)) {
				mi.setFont(mi.getFont().deriveFont(
					Font.ITALIC));
			}
			add(mi);

			mi.addActionListener(
				new MenuItemActionListener(this, gl, target));
		}
        super.showRelativeTo(relativeTo);
	}

	protected abstract String getItemLabel(GameRecord g);

	/**
	 * True when no colour present on the board has a property that is not absent.
	 */
	private boolean isDisabledFor(GameRecord g) {
		for (int j = 0; j < Colour.count(); j++) {
			Colour w = Colour.get(j);
			if (g.getBoardState().isAllowedFor(w) && g.getProperty(w).isMarked())
				return false;
		}
		return true;
	}

	static void dispatchEvent(MenuBuilder builder, Event e) {
		builder.handleEvent(e);
	}

	static ActionStore getMenuSource(MenuBuilder builder) {
		return builder.menuSource;
	}
}
