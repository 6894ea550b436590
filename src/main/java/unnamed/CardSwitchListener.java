/*
 * Keeps a CardLayout in step with a check box: on every change event it shows the card named
 * "true" or "false", following the selection state of the TransferPanel's enable box.
 */
package unnamed;

import java.awt.CardLayout;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CardSwitchListener implements ChangeListener {
   private final CardLayout layout;
   private final JPanel panel;
   private final TransferPanel source;

   CardSwitchListener(TransferPanel source, CardLayout layout, JPanel panel) {
      this.source = source;
      this.layout = layout;
      this.panel = panel;
   }

   public void stateChanged(ChangeEvent event) {
      boolean flag = TransferPanel.getEnableBox(this.source).isSelected();
      this.layout.show(this.panel, Boolean.valueOf(flag).toString());
   }
}
