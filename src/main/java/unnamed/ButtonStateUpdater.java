package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonStateUpdater implements ActionListener {
   private final ButtonedTextField owner;

   ButtonStateUpdater(ButtonedTextField owner) {
      this.owner = owner;
   }

   /**
    * Commits the text first, so canIncrease/canDecrease see it. Each button is enabled only if the
    * field is enabled and a neighbour exists.
    */
   public void actionPerformed(ActionEvent event) {
      this.owner.commit(true);
      ButtonedTextField.getNextButton(this.owner)
            .setEnabled(this.owner.isEnabled() && this.owner.owner.canIncrease(this.owner));
      ButtonedTextField.getPrevButton(this.owner)
            .setEnabled(this.owner.isEnabled() && this.owner.owner.canDecrease(this.owner));
   }
}
