/*
 * Game info dialog variant that draws its game list with GameListCellRenderer.
 */
package unnamed;

public class LocalGameWindow extends GameInfoDialog {
	public LocalGameWindow(PanelRequest manager, ManagedFrame selector, ActionStore connection) {
		super(manager, selector, connection);
	}

	protected ListItemRenderer2 createGameRenderer() {
		return new GameListCellRenderer();
	}
}
