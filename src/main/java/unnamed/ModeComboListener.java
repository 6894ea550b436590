/*
 * Passes the owning dialog's filter step true when the combo box's selected index is 1, and false
 * for any other selection.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class ModeComboListener implements ActionListener {
   private final GameInfoDialog owner;

   ModeComboListener(GameInfoDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      GameInfoDialog.applyFilterTo(this.owner, ((JComboBox) event.getSource()).getSelectedIndex() == 1);
   }
}
