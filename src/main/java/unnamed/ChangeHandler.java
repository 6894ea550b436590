/*
 * Each change event turns off auto-select on the TabbedGameFrame it was built with, whatever the
 * event holds.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChangeHandler implements ChangeListener
{
private final TabbedGameFrame panel;

ChangeHandler(TabbedGameFrame panel)
{ this.panel = panel; }


public void stateChanged(ChangeEvent evt)
{ TabbedGameFrame.setAutoSelect(panel, false); }


} //ChangeHandler
