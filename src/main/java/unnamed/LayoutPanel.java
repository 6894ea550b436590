package unnamed;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A panel of the client's main window (room, game list, conversation). It stands alone, stacked
 * in a row, or in the tab pane; its header holds the button that moves it between tabs and rows
 * (event 65539 to the main window) and the button that closes it.
 */
public abstract class LayoutPanel extends JPanel {
    protected final JPanel headerPanel = new JPanel(new TableLayout());
    protected final JButton headerWidget = new JButton(new ToolbarGlyphIcon(1));
    protected final JButton actionButton = new JButton(new ToolbarGlyphIcon(0));
    private GameEventListener listener;

    protected LayoutPanel() {
        super(new TableLayout());
        headerPanel.setOpaque(false);
        headerWidget.addActionListener(new RestartActionListener(this));
        // Off until the panel can move, that is until the main window puts it into the tabs.
        headerWidget.setEnabled(false);
    }

    public void setListener(GameEventListener listener) {
        this.listener = listener;
    }

    /**
     * Sends an event with this panel as source to the main window.
     */
    public void fireEvent(int type) {
        if (listener != null)
            listener.onEvent(new Event(this, type));
    }

    public void setActive(boolean active) {
        headerWidget.setEnabled(active);
    }

    /**
     * The main window is going away; it gets no more events.
     */
    public void release() {
        listener = null;
    }

    /**
     * The key the main window sorts tabs by and saves for the selected tab.
     */
    public abstract String describe();

    /**
     * Whether the panel closes when the own user's account goes into the restricted state.
     */
    public abstract boolean closesWhenRestricted();

    /**
     * Closes the panel.
     */
    public abstract void close();
}
