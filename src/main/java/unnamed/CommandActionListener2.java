/*
 * Action listener that, for one command string, passes the target it was built with to
 * ContextMenu.activateTarget along with its menu.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandActionListener2 implements ActionListener {
    private final ContextMenu menu;

    private final RemoteGameObject target;

    CommandActionListener2(final ContextMenu menu, final RemoteGameObject target) {
        this.menu = menu;
        this.target = target;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Acts only on the matching command.
        if (e.getActionCommand().equals(Messages.getString(1436228521))) {
            ContextMenu.activateTarget(this.menu, this.target);
        }

    }
}
