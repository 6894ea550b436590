package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * Renders a game or challenge entry (GameNode) of a room's game list or a game-list pane: its
 * type, its players, its name, the number of watchers and, when showRoom is set, its room.
 */
public class GameEntryRenderer extends JComponent implements ListCellRenderer {
	private final ActionStore session;
	private final boolean showRoom;
	private final int rowHeight = UIManager.getInt("org.garbefen.fontH");
	private GameNode node;

	public GameEntryRenderer(ActionStore session, boolean showRoom) {
		this.session = session;
		this.showRoom = showRoom;
		setFont(UIManager.getFont("Label.font"));
	}

	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		node = (GameNode) value;
		// The list must be a ClickableList; the highlight follows the hovered value.
		setBackground(UIManager.getColor(((ClickableList) list).getHoveredValue() == value
			? "org.garbefen.selTextBg" : "org.garbefen.inputBg"));
		return this;
	}

	public void paint(Graphics g) {
		if (node == null)
			return;
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setFont(getFont());
		g.setColor(UIManager.getColor("Label.foreground"));
		StringBuffer text = new StringBuffer(Messages.getString(-266865813 + node.type.index));
		MessageBundle bundle = MessageBundle.current();
		for (int i = 0; i < Colour.count(); i++) {
			Identifier player = node.getProperty(Colour.get(i));
			if (player != null)
				text.append("  ").append(player.getLabel(bundle));
		}
		if (node.getName() != null)
			text.append("  ").append(node.getName());
		if (node instanceof RemoteGameObject)
			text.append("  (").append(((RemoteGameObject) node).getCount()).append(')');
		Object room = session.source.pendingSyncs.get(new Integer(node.id));
		if (showRoom && room instanceof ActionItem)
			text.append("  ").append(((ActionItem) room).getName());
		g.drawString(ResourceUtil.truncateToWidth(text.toString(), g, getWidth() - 4), 2,
			g.getFontMetrics().getAscent());
	}

	public Dimension getMinimumSize() {
		return new Dimension(rowHeight * 20, rowHeight);
	}

	public Dimension getPreferredSize() {
		return getMinimumSize();
	}
}
