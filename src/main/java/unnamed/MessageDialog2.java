/*
 * Shows message s in a ButtonDialog with a fixed title and option 0, optionally placed relative to
 * c.
 */
package unnamed;

import java.awt.Component;

public class MessageDialog2 extends ButtonDialog {
    public MessageDialog2(String s) {
        super(Messages.getString(1436228515), s, 0);
    }

    public MessageDialog2(String s, Component c) {
        super(Messages.getString(1436228515), s, 0, c);
    }
}
