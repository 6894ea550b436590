/*
 * A panel that puts a CommandField between two step buttons. An owner FieldAccessor decides
 * whether each button is enabled. After setText changes the text, after setEnabled, and after
 * every commit, the next button is enabled only if the field is enabled and the owner can increase
 * the value, and the previous button only if the field is enabled and the owner can decrease it.
 * Commit asks the owner to validate. If it throws a RangeException, commit can pass that message
 * to the listener given at construction. Package-level static accessors expose that listener and
 * both buttons.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**A text field component with "next" and "previous" buttons.*/
public class ButtonedTextField extends JPanel
{

private ActionListener listener;
private final CommandField field;
private final JButton nextButton, prevButton;
public final FieldAccessor owner;

public ButtonedTextField(FieldAccessor owner, String initialText, int columns,
 ActionListener listener)
{
   // The field is added last without a constraint, so BorderLayout puts it in the center between
   // the two buttons.
   super(new BorderLayout());
   this.owner = owner;
   this.listener = listener;
   // "Before" and "After" are BorderLayout's line-begin and line-end positions.
   add("Before", prevButton =
    createButton(1436228507, new NextAction(this)));
   add("After", nextButton =
    createButton(1436228508, new PreviousAction(this)));
   // Both buttons get the larger width and the larger height of the pair. For example, 40x20 and
   // 52x18 both become 52x20.
   Dimension dim = nextButton.getPreferredSize();
   Dimension dim2 = prevButton.getPreferredSize();
   if (dim2.width > dim.width) dim.width = dim2.width;
   if (dim2.height > dim.height) dim.height = dim2.height;
   nextButton.setPreferredSize(dim);
   prevButton.setPreferredSize(dim);
   field = new CommandField(initialText, columns,
    new ButtonStateUpdater(this));
   add(field);
}


/**
 * Each call wraps the listener in a new DocumentActionBridge on the field's document. Registering
 * the same listener twice gives two bridges.
 */
public void addTextListener(ActionListener listener)
{
   field.getDocument().addDocumentListener(
    new DocumentActionBridge(this, listener));
}


private JButton createButton(int messageId, ActionListener listener)
{
   // The label comes from the message table. The 2-pixel margin keeps the buttons compact.
   JButton button = new JButton(Messages.getString(messageId));
   button.addActionListener(listener);
   button.setMargin(new Insets(2,2,2,2));
   return button;
}


public final void setText(String text)
{
   // Unchanged text returns before the buttons are refreshed. A null text throws
   // NullPointerException here.
   if (text.equals(field.getText())) return;
   field.setText(text);
   // Next is enabled only when enabled and the owner reports it can increase; prev only when
   // enabled and it can decrease.
   nextButton.setEnabled(isEnabled() && owner.canIncrease(this));
   prevButton.setEnabled(isEnabled() && owner.canDecrease(this));
}


public final String getText()
{ return field.getText(); }


/**
 * The panel's own enabled flag is left alone, and isEnabled reports the field's flag. Each button
 * still also needs the owner's permission.
 */
public void setEnabled(boolean flag)
{
   field.setEnabled(flag);
   nextButton.setEnabled(flag && owner.canIncrease(this));
   prevButton.setEnabled(flag && owner.canDecrease(this));
}


public boolean isEnabled()
{ return field.isEnabled(); }


/**
 * Returns false when owner.validate throws RangeException. If showException is set, the message
 * goes to the listener as the action command. Buttons are refreshed either way.
 */
public boolean commit(boolean showException)
{
   boolean valid = true;
   try
   {
      owner.validate(this);
   }
   catch (RangeException exc)
   {
      valid = false;
      if (showException) listener.actionPerformed(
       new ActionEvent(this, ActionEvent.ACTION_PERFORMED, exc.getMessage()));
   }
   nextButton.setEnabled(isEnabled() && owner.canIncrease(this));
   prevButton.setEnabled(isEnabled() && owner.canDecrease(this));
   return valid;
}


public FieldAccessor getOwner()
{ return owner; }


public CommandField getField() { return field; }

/**
 * These static accessors give other package classes the listener and the two buttons.
 */
static ActionListener getListener(ButtonedTextField owner) { return owner.listener; }

static JButton getNextButton(ButtonedTextField owner) { return owner.nextButton; }

static JButton getPrevButton(ButtonedTextField owner) { return owner.prevButton; }

} //class ButtonedTextField
