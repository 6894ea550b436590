/*
 * Container listener that ignores removals and, each time a child is added, passes the target
 * panel and the new child to GameViewPanel.installKeysOf.
 */
package unnamed;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

class ChildAddedListener implements ContainerListener {
	private final GameViewPanel target;

	ChildAddedListener(GameViewPanel target) {
		this.target = target;
	}

	@Override
	public void componentAdded(ContainerEvent e) {
		GameViewPanel.installKeysOf(target, e.getChild());
	}

	@Override
	public void componentRemoved(ContainerEvent e) {
	}
}
