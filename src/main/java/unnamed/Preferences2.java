package unnamed;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

/**
 * The split pane of the editor between the node list and the board or controls. Moving the
 * divider tells the tool menu.
 */
public class Preferences2 extends JSplitPane {
    private final ToolMenu target;

    public Preferences2(ToolMenu target, int orientation, JComponent first,
            JComponent second, boolean continuousLayout) {
        super(orientation, continuousLayout, first, second);
        this.target = target;
        setBorder(null);
        setOpaque(false);
        addPropertyChangeListener(DIVIDER_LOCATION_PROPERTY,
            new PreferenceChangeListener(this, target));
    }

    static ToolMenu getTarget(Preferences2 prefs) {
        return prefs.target;
    }
}
