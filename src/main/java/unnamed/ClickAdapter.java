/*
 * Passes each left-button click, with its event, to the given Clock's openLinkAt; clicks with
 * other buttons are ignored.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickAdapter extends MouseAdapter {
    private final Clock target;

    ClickAdapter(Clock target) {
        super();
        this.target = target;
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON1)
            target.openLinkAt(e);
    }
}
