/*
 * Turns every change to a document into an action event sourced from the given field. Inserts and
 * removals both go through changedUpdate, which sends an ACTION_PERFORMED event with an empty
 * command to the wrapped listener. The document event itself is not passed on.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentActionBridge implements DocumentListener {
   private final ActionListener listener;
   private final ButtonedTextField source;

   DocumentActionBridge(ButtonedTextField source, ActionListener listener) {
      this.source = source;
      this.listener = listener;
   }

   public void changedUpdate(DocumentEvent event) {
      this.listener.actionPerformed(new ActionEvent(this.source, ActionEvent.ACTION_PERFORMED, ""));
   }

   public void insertUpdate(DocumentEvent event) {
      this.changedUpdate(null);
   }

   public void removeUpdate(DocumentEvent event) {
      this.changedUpdate(null);
   }
}
