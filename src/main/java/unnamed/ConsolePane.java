/*
 * Shows the chat lines of a game object in a styled output pane and sends typed text back to it.
 * One listener instance does two jobs. It is registered on the current target, and it is combined
 * into the listener kept in the action store's entries map, which is the one dispatch finds.
 * addNotify and removeNotify add and remove both registrations once per attachment, and setTarget
 * moves the target registration. Events of type 17 become "name: value" lines, while processInput
 * reads the command field and sends its text as chat or, with a leading '!', as a command.
 */
package unnamed;

import javax.swing.UIManager;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class ConsolePane extends OutputPane2 {
   /**
    * Private identity key for the combined listener in the store's entries map, shared by every
    * pane on the same store.
    */
   private static final Object LISTENER_KEY = new Object();
   protected final ActionStore context;
   private GameObject target;
   private boolean fullNames;
   /**
    * Makes addNotify and removeNotify register and unregister at most once per attachment, even if
    * Swing calls them repeatedly.
    */
   private boolean attached = false;
   private final ChatEventListener listener = new ChatEventListener(this);
   private CommandField input;
   /**
    * Index 0 is plain, 1 is bold and 2 uses a darker standard background colour; formatLine picks
    * 1 for bold lines and 0 otherwise.
    */
   private static final SimpleAttributeSet[] STYLES = new SimpleAttributeSet[3];

   public ConsolePane(ActionStore context, GameObject target, int lines) {
      super(STYLES, lines);
      this.context = context;
      this.setTarget(target);
   }

   public void setFullNames(boolean fullNames) {
      this.fullNames = fullNames;
   }

   public void addNotify() {
      if (!this.attached) {
         this.attached = true;
         // Adds this pane's listener to whatever is already stored, so several panes on one store
         // all receive dispatched events.
         this.setListener(EventMulticaster.combine(this.getListener(), this.listener));
         if (this.target != null) {
            this.target.addListener(this.listener);
         }
      }

      super.addNotify();
   }

   public void removeNotify() {
      if (this.attached) {
         this.attached = false;
         // Removes only this pane's listener; subtract may leave the single remaining listener or
         // null.
         this.setListener(EventMulticaster.subtract(this.getListener(), this.listener));
         if (this.target != null) {
            this.target.removeListener(this.listener);
         }
      }

      super.removeNotify();
   }

   protected void handleMessage(Event event) {
      if (event.type == 17) {
         this.showLine((Marker2) event.data);
      }

   }

   protected void showLine(Marker2 line) {
      this.formatLine(line);
   }

   protected void formatLine(Marker2 line) {
      // A line without an identifier is shown as a single space, keeping an empty row.
      if (line.identifier == null) {
         this.append2(" ");
      } else {
         // Full names use the localized label with spaces made non-breaking, so the name, colon
         // and value don't wrap apart.
         this.appendText(
               (this.fullNames ? line.identifier.getLabel(MessageBundle.current()).replace(' ', '\u00a0')
                     : line.identifier.name) + ":\u00a0" + line.value,
               line.bold ? 1 : 0, true);
      }

   }

   private void setListener(GameEventListener listener) {
      if (this.context != null) {
         this.context.entries.put(LISTENER_KEY, listener);
      }

   }

   private GameEventListener getListener() {
      return (GameEventListener) (this.context == null ? null : this.context.entries.get(LISTENER_KEY));
   }

   /**
    * The event source must be an action store; with no listener stored for it, the event's text is
    * shown in a button dialog on the frame instead.
    */
   public static void dispatch(Event event, ManagedFrame frame) {
      GameEventListener listener = (GameEventListener) ((ActionStore) event.source).entries.get(LISTENER_KEY);
      if (listener == null) {
         new ButtonDialog(Messages.getString(-903340802), (String) event.data, 1, frame);
      } else {
         listener.onEvent(event);
      }

   }

   /**
    * Removes the listener from the old target, but adds it to the new one only while attached,
    * since addNotify does so otherwise. A null target disables the pane and any input field.
    */
   public void setTarget(GameObject target) {
      if (this.target != null) {
         this.target.removeListener(this.listener);
      }

      this.target = target;
      if (this.attached && target != null) {
         target.addListener(this.listener);
      }

      boolean enabled = target != null;
      this.setEnabled(enabled);
      if (this.input != null) {
         this.input.setEnabled(enabled);
      }

   }

   public GameObject getTarget() {
      return this.target;
   }

   public CommandField getInput() {
      // Created lazily with the pane's listener and current enabled state; setTarget keeps that
      // state in step afterwards.
      if (this.input == null) {
         this.input = new CommandField(this.listener);
         this.input.setEnabled(this.isEnabled());
      }

      return this.input;
   }

   /**
    * Returns the text sent as chat, and null for no target, empty or over-long text, or a command.
    */
   protected String processInput(CommandField field) {
      if (this.target == null) {
         return null;
      } else {
         String text = field.getText();
         if (text.length() > 0) {
            String command;
            // Text over 1000 characters is refused with a message and left in the field.
            if (text.length() > 1000) {
               new MessageDialog2(Messages.getFormattedNumber(-903340583, 1000.0D));
               return null;
            } else {
               // A leading '!' sends the rest as a command when the user is allowed to.
               if (text.charAt(0) == '!'
                     && (this.context.getCurrentUser().getKind() >= 3 || this.target.allowsCommands() && this.target instanceof ActionItem)) {
                  // The command is the rest after '!', trimmed, so "! kick x " sends "kick x"; a
                  // bare "!" sends nothing but still clears the field.
                  command = text.substring(1).trim();
                  if (command.length() > 0) {
                     this.target.sendText(command, true);
                  }

                  // Nulling the text makes a handled command return null like the other non-chat
                  // cases.
                  text = null;
               } else {
                  this.target.sendText(text, false);
               }

               field.setText("");
               return text;
            }
         } else {
            return null;
         }
      }
   }

   static {
      int i;
      for (i = 0; i < 3; ++i) {
         STYLES[i] = createDefaultStyles(true);
      }

      StyleConstants.setBold(STYLES[1], true);
      StyleConstants.setForeground(STYLES[2], UIManager.getColor("org.garbefen.stdBg").darker());
   }
}
