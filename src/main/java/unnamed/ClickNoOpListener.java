/*
 * An action listener that ignores every event it receives.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ============================================================
/**
 * Does nothing.
 */
final class ClickNoOpListener implements ActionListener
{
    public void actionPerformed(ActionEvent ev) {}
}
