/*
 * Shows comment text from the current node of an SgfTree and writes a bold header whenever the
 * node id changes. Events arrive through a filter listener, registered only while the pane is in a
 * displayed hierarchy, and through the static forward method. Style 0 is the default, style 1 is
 * bold for headers, and style 2 uses a darker color for replayed comments.
 */
package unnamed;

import javax.swing.UIManager;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class MoveHistoryPane extends OutputPane2 {
   private static final SimpleAttributeSet[] styles2 = new SimpleAttributeSet[3];

   static {
      for (int i = 0; i < 3; i++)
         styles2[i] = OutputPane2.createDefaultStyles(true);
      StyleConstants.setBold(styles2[1], true);
      // Style 2 darkens a look-and-feel color, so that color key must be defined.
      StyleConstants.setForeground(styles2[2], UIManager.getColor("org.garbefen.stdBg").darker());
   }

   private final SgfTree owner;

   private IntHashSet pendingIds = new IntHashSet();

   /**
    * Starts at -2, so the first appended comment writes a header unless a board id is -2.
    */
   private int lastNumber = -2;

   private final GameEventListener listener = new ListenerAdapter(this);

   public MoveHistoryPane(SgfTree owner) {
      super(styles2, 1000);
      this.owner = owner;
      // Replays the current board's comment in style 2 if its id is pending.
      handleMessage(new Event(owner, 7, null));
   }

   public void addNotify() {
      // Registering here and unregistering in removeNotify means events are delivered only while
      // the pane is shown.
      owner.addFilter(listener);
      super.addNotify();
   }

   public void removeNotify() {
      owner.removeFilter(listener);
      super.removeNotify();
   }

   public SimpleAttributeSet getStyle(int code) {
      // Codes outside 0..2 throw ArrayIndexOutOfBoundsException.
      return styles2[code];
   }

   public void appendComment(String text, int style, boolean newline, EntryStore p) {
      // A header with the board id is written whenever the board changes, and the comment then
      // starts on a new line.
      if (p.id != lastNumber) {
         lastNumber = p.id;
         appendText(Messages.getFormattedObject(-451068470, lastNumber), 1, true);
         // For comments from nodes 5, 5 and 7, a header is written before the first comment and
         // before the third.
         newline = true;
      }
      appendText(text, style, newline);
   }

   private void handleMessage(Event ev) {
      switch (ev.type) {

         // Only type 24 moves from the current node are shown. Type 0 starts each comment on a new
         // line; type 2 continues the line unless a new header forces a break.
         case 0:
            if (ev.source == owner.getCurrent()) {
               Move move = (Move) ev.data;
               if (move.type == 24)
                  appendComment(move.getText(), 0, true, owner.getCurrent());
            }
            break;

         case 2:
            if (ev.source == owner.getCurrent()) {
               Move move = (Move) ev.data;
               if (move.type == 24)
                  appendComment(move.getText(), 0, false, owner.getCurrent());
            }
            break;

         case 6:
            // Each node in the subtree under the event source is dropped from the pending ids.
            TreeIterator it = new TreeIterator((EntryStore) ev.source);
            while (it.hasNext()) {
               pendingIds.remove(new Integer(it.nextNode().id));
            }
            break;

         case 7:
            if (pendingIds.contains(new Integer(owner.getCurrent().id))) {
               Move move = owner.getCurrent().getProperty(24);
               if (move != null)
                  appendComment(move.getText(), 2, true, owner.getCurrent());
            }
            break;
      }
   }

   static void forward(MoveHistoryPane pane, Event ev) {
      pane.handleMessage(ev);
   }

}
