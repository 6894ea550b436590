/*
 * Keeps one entry of the action store in step with a check box. Selecting the box adds the
 * identifier's name to the list at the given index, and clearing it removes that name again. Each
 * click checks the box's current state, so repeated clicks alternate between add and remove.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class CheckBoxAction implements ActionListener {
   private final JCheckBox checkBox;
   private final ActionStore context;
   private final int index;
   private final Identifier identifier;
   private final GameInfoDialog owner;

   CheckBoxAction(GameInfoDialog owner, JCheckBox checkBox, ActionStore context, int index,
         Identifier identifier) {
      this.owner = owner;
      this.checkBox = checkBox;
      this.context = context;
      this.index = index;
      this.identifier = identifier;
   }

   public void actionPerformed(ActionEvent event) {
      if (this.checkBox.isSelected()) {
         this.context.addToList(this.index, this.identifier.name);
      } else {
         this.context.removeFromList(this.index, this.identifier.name);
      }

   }
}
