package unnamed;

import org.garbefen.go.Rules;

/**
 Rules panel that never offers field 1.
 */
public class FilteredRulesModel extends RulesPanel {
    private final GameInfoWindow group;

    /** Make a filtered rules panel.
     @param group The window this panel belongs to.
     @param active Rules to show.
     @param activateKomi Passed on to the rules panel.
     */
    public FilteredRulesModel(
            GameInfoWindow group, Rules active, boolean activateKomi
    ) {
        super(active, true, true, activateKomi);
        this.group = group;
    }

    @Override protected boolean isFieldActive(int field) {
        return field != 1 && super.isFieldActive(field);
    }
}

// end of FilteredRulesModel class
