package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * Disposes of the dialog when the user closes it.
 */
class DialogCloser extends WindowAdapter {
    private final JDialog dialog;

    DialogCloser(JDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e) {
        dialog.dispose();
    }
}
