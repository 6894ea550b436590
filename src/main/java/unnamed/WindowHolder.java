package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A convenience class that keeps a reference to a subwindow and disposes of it
 * appopriately.
 *
 */
public class WindowHolder extends WindowAdapter {
    private ManagedFrame win=null;

    public final ManagedFrame getWindow() { return win; }

    /**
     * Closes the window, if there is one. ATTENTION! Changes window.
     */
    public void closeWindow() {
        if (win!=null) {
            // The field is cleared before dispose, so isOpen is already false while the window is
            // being disposed.
            ManagedFrame closed=win;
            win=null;
            closed.dispose();
        }
    }

    public final boolean isOpen() { return win!=null; }

    /**
     * Brings to front the window, if there is one.
     * @return TRUE if the window has been brought to front.
     */
    public boolean bringToFront() {
        if (win==null) return false;
        win.toFront();
        return true;
    }

    /**
     * Sets the window to the given instance. If there was another window, it is disposed.
     * The win listens for changes.
     */
    public void setWindow(ManagedFrame fr) {
        closeWindow();
        this.win=fr;
        // fr must not be null. The listener lets windowClosed drop the reference when the window
        // closes on its own.
        win.addWindowListener(this);
    }

    public void windowClosed(WindowEvent ev) {
        // Comparing with the current window ignores close events from earlier windows still
        // listened to.
        if (ev.getSource()==win) win=null;
    }

}
