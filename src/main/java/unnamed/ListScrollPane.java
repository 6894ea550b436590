package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

public class ListScrollPane extends JScrollPane {
	private final ClickableList list;
	private GameEventListener listener;

	public ListScrollPane(ListCellRenderer renderer, int visibleRowCount, ListModel model) {
		this(renderer, visibleRowCount, null, model);
	}

	public ListScrollPane(ListCellRenderer renderer, int visibleRowCount, GameEventListener listener,
			ListModel model2) {
		this(renderer, visibleRowCount, listener, model2, true);
	}

	/**
	 * If fixedCellSize is true, the cells get the renderer's minimum size as fixed size;
	 * the renderer must then be a Component.
	 */
	public ListScrollPane(ListCellRenderer renderer, int visibleRowCount, GameEventListener listener,
			ListModel model2, boolean fixedCellSize) {
		// The vertical scrollbar is always shown and the horizontal never.
		super(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		list = new ClickableList(this, visibleRowCount, model2);
		this.listener = listener;
		setViewportView(list);
		list.setCellRenderer(renderer);
		// With fixedCellSize set, the renderer must be a Component or the cast throws. Fixed cell
		// sizes spare the list from measuring each cell.
		if (fixedCellSize) {
			Dimension dim = ((Component) renderer).getMinimumSize();
			list.setFixedCellHeight(dim.height);
			list.setFixedCellWidth(dim.width);
		}
	}

	public void setEnabled(boolean value) {
		super.setEnabled(value);
		list.setEnabled(value);
	}

	public void addListener(GameEventListener listener) {
		// Combines rather than replaces, so earlier listeners keep receiving events.
		this.listener = EventMulticaster.combine(this.listener, listener);
	}

	public void setModel(ListModel model) {
		list.setModel(model);
	}

	public ListModel getModel() {
		return list.getModel();
	}

	public final void setContextMenu(ContextMenu2 menu) {
		// The menu is stored directly in the list's field, replacing any earlier one.
		list.listener = menu;
	}

	public JList getList() {
		return list;
	}

	// NOT final
	protected void fire(Object data) {
		// Fires type 0 and only when a listener exists.
		if (listener != null)
			listener.onEvent(new Event(this, 0, data));
	}
}
