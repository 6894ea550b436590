/*
 * Replaces the field's text with what the owner's getDecreasedText returns. On a RangeException
 * the text stays as it was, and the field's listener instead receives an action event whose
 * command is the exception message.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NextAction implements ActionListener {
   private final ButtonedTextField owner;

   NextAction(ButtonedTextField owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      try {
         this.owner.setText(this.owner.owner.getDecreasedText(this.owner));
      } catch (RangeException error) {
         ButtonedTextField.getListener(this.owner)
               .actionPerformed(new ActionEvent(this.owner, ActionEvent.ACTION_PERFORMED, error.getMessage()));
      }

   }
}
