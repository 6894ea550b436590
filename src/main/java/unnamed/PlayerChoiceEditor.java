/*
 * Before showing, labels the menu with a message built from the selected Identifier's name, or
 * leaves it empty for null, and selects that item in the PlayerList.
 */
package unnamed;

import java.awt.Component;

class PlayerChoiceEditor extends ContextMenu2 {
	public PlayerChoiceEditor(PlayerList parent) {
		this.parent = parent;
	}


	public void showAt(Component c, int x, int y, Object selected) {
		Identifier s = (Identifier)selected;
		setLabel(s == null? "": Messages.getFormattedObject(-903340573, s.name));
		parent.select(s);
		super.showAt(c, x, y, selected);
	}


	private final PlayerList parent;
}
