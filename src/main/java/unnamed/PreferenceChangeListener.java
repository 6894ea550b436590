/*
 * On any property change, whatever its name or values, asks ToolMenu to update the divider of the
 * Preferences2 object's target.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PreferenceChangeListener
  implements PropertyChangeListener
{
  private final ToolMenu panel;
  private final Preferences2 prefs;

  PreferenceChangeListener(Preferences2 prefs, ToolMenu panel)
  {
    this.prefs = prefs;
    this.panel = panel;
  }

  public void propertyChange(PropertyChangeEvent e) {
    ToolMenu.updateDividerOf(Preferences2.getTarget(this.prefs));
  }
}
