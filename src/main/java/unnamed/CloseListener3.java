/*
 * A window-closing request is routed to the EntryDialog's confirmation step instead of closing the
 * window directly.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseListener3 extends WindowAdapter
{
private final EntryDialog dialog;

CloseListener3(EntryDialog dialog)
{ super(); this.dialog = dialog; }


public void windowClosing(WindowEvent evt)
{ EntryDialog.closeDialog(dialog); }


} //class CloseListener3
