package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

/**
 * The third button, only in the application: sends "Cancel" to the listener the panel was made
 * with.
 */
class ExtraAction extends AbstractAction {
    private final LoginPanel panel;
    private final ActionListener listener;

    ExtraAction(LoginPanel panel, String label, ActionListener listener) {
        super(label);
        this.panel = panel;
        this.listener = listener;
    }

    public void actionPerformed(ActionEvent e) {
        listener.actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, "Cancel"));
    }
}
