/*
 * A panel with an optional title, a list of Identifier items and a text field. Pressing Enter in
 * the field checks the trimmed text and, if it is a valid name, fires event 130 to the listeners.
 * Any other action source fires 131 with the list's selected item. Listeners are chained through
 * EventMulticaster.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ChatPanel extends JPanel implements ActionListener {

  public ChatPanel(ActionStore store) {
    this(store, null);
  }
  
  public ChatPanel(ActionStore store, String title) {
    super(new TableLayout());
    if (title != null)
      add("xSpan=2,xGrow=f", title.startsWith("<html>") ? new WrappedTextArea(title, 10) : new JLabel(title)); 
    add("x=0,xSpan=2,yGrow=t,xGrow=f", this.list = new ItemList(this, store));
    add("x=0,xSpan=1,yGrow=f", new JLabel(Messages.getString(-903340805)));
    add("xGrow=t", this.input);
    this.input.addActionListener(this);
  }
  
  protected void submitInput(String text) {
    // Trims here as well, so direct callers get the same check; an invalid name returns early and
    // keeps the typed text in the field.
    text = text.trim();
    if (!Identifier.isValidName(text))
      return; 
    fireEvent(130, text);
    // The field is cleared only after listeners have had the event.
    this.input.setText("");
  }
  
  public void addItem(Identifier item) {
    this.list.add(item);
    this.list.refresh();
  }
  
  public void removeItem(Identifier item) {
    this.list.remove(item);
    this.list.refresh();
  }
  
  public void clearItems() {
    this.list.getList().clearSelection();
    this.list.clearAll();
  }
  
  public void setItems(Collection items) {
    // The list is emptied before the null check, so a null collection leaves it empty and skips
    // the refresh.
    this.list.clearAll();
    if (items == null)
      return; 
    // Each element is cast to Identifier by next(), so any other element type throws
    // ClassCastException.
    Iterator<Identifier> iterator = items.iterator();
    while (iterator.hasNext())
      this.list.add(iterator.next()); 
    this.list.refresh();
  }
  
  public void setListener(GameEventListener listener) {
    // Each call adds a listener, and earlier listeners stay registered.
    this.listener = EventMulticaster.combine(this.listener, listener);
  }
  
  protected void fireEvent(int type, Object data) {
    if (this.listener != null)
      this.listener.onEvent(new Event(this, type, data)); 
  }
  
  public void actionPerformed(ActionEvent event) {
    if (event.getSource() == this.input) {
      submitInput(this.input.getText().trim());
    } else {
      fireEvent(131, this.list.getSelectedItem());
    } 
  }
  
  public void setDefaultText(String text) {
    // Fills in text only when the field is empty, so the user's own typing is never overwritten.
    if (this.input.getText().length() == 0)
      this.input.setText(text); 
  }
  
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    this.input.setEnabled(enabled);
    this.list.setEnabled(enabled);
  }
  
  private GameEventListener listener = null;
  
  private final JTextField input = new JTextField("", 10);
  
  private final ItemList list;
}
