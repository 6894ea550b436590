/*
 * Tool command whose hooks choose the windows built for an ActionStore: a PrefsWindow wraps a
 * view, a GameWindowPanel fills a content pane, and a GameSettingsDialog is created with its flag
 * false.
 */
package unnamed;

import javax.swing.JComponent;

public class GamePanelFactory extends ToolCommand {

	public GamePanelFactory(ActionStore owner) {
		super(owner, Messages.getString(-903340569));
	}

	@Override
	public ManagedFrame transform(ManagedFrame view) {
		return new PrefsWindow(view);
	}

	@Override
	protected void build(ActionStore panel, ActionItem dialog, JComponent contentPane) {
		new GameWindowPanel(panel, dialog, contentPane);
	}

	@Override
	protected ManagedFrame create(ActionStore store, JComponent dialog) {
		return new GameSettingsDialog(store, dialog, false);
	}

	@Override
	protected void refreshView(JComponent d) {
		// For games of type 0, a new settings dialog with its flag true is built instead of the
		// inherited refresh.
		if (store.getGame().getType() == 0) {
			new GameSettingsDialog(store, d, true);
		} else {
			super.refreshView(d);
		}
	}

}
