/*
 * Popup menu that refreshes the given ContextMenu's state for the shown object, which must be a
 * GameNode, before showing itself.
 */
package unnamed;

import java.awt.Component;

class TableRowEditor extends ContextMenu2 {
    private final ContextMenu menu;

    public TableRowEditor(ContextMenu contextMenu) {
        super(Messages.getString(-903340726));
        this.menu = contextMenu;
    }

    @Override
    public void showAt(Component component, int i, int i2, Object obj) {
        ContextMenu.refreshState(this.menu, (GameNode) obj);
        super.showAt(component, i, i2, obj);
    }
}
