/*
 * When the dialog's window is about to close, runs the dialog's submit step through its static
 * trigger.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseAdapter extends WindowAdapter {
   private final GameInfoDialog owner;

   CloseAdapter(GameInfoDialog owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      GameInfoDialog.triggerSubmit(this.owner);
   }
}
