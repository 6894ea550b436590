package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * One navigation action of a GameViewPanel: bound to a key in its ActionMap, listening to a nav
 * button, or driving the autoplay timer. The code is the one navigate() takes.
 */
class KeyBinding extends AbstractAction {
	private final GameViewPanel panel;
	private final int code;
	public final int modifiers;
	public final String actionName;
	public final int keyCode;

	KeyBinding(GameViewPanel panel, int code, int modifiers, String actionName, int keyCode) {
		this.panel = panel;
		this.code = code;
		this.modifiers = modifiers;
		this.actionName = actionName;
		this.keyCode = keyCode;
	}

	public void actionPerformed(ActionEvent e) {
		GameViewPanel.navigateOf(panel, code, e.getModifiers());
	}
}
