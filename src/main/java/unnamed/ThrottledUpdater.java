/*
 * Coalesces bursts of action events into a single title refresh, run later on the Swing event
 * thread.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class ThrottledUpdater implements ActionListener, Runnable {
   private boolean scheduled;
   private final FlashingTitleModel target;

   ThrottledUpdater(FlashingTitleModel target) {
      this.target = target;
      this.scheduled = false;
   }

   public void actionPerformed(ActionEvent event) {
      if (!this.scheduled) {
         SwingUtilities.invokeLater(this);
         this.scheduled = true;
      }
   }

   public void run() {
      // Cleared before refreshing, so an event that arrives afterward queues a new run.
      this.scheduled = false;
      FlashingTitleModel.refreshTitle(this.target);
   }
}
