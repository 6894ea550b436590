/*
 * A dialog that creates a new item when none is given, or edits an existing ActionItem's name,
 * description, type and two checkboxes. When editing, it also shows two ChatPanel lists, one of
 * members and one of access entries. The current user's kind decides which controls can be edited.
 * Apply either asks the ActionStore to create the item or updates the existing one, after checking
 * lengths. Every close path goes through confirmClose, which asks for confirmation only when
 * something changed. While open, the dialog listens to the item and to its lists through onEvent.
 * It sends member and access changes to the item, and dispose detaches it from the item.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**A dialog that can be seen to create new one-item or to modify any item*/
public class EntryDialog
extends ButtonDialog2
implements GameEventListener, ActionListener
{
private final JButton applyButton;
private final CommandField nameField = new CommandField(20, this);
private final JCheckBox optionBox =
 new JCheckBox(Messages.getString(-903340663), false);
private final JCheckBox enabledBox =
 new JCheckBox(Messages.getString(-903340643), false);
/**
 * Holds the item's id, or -1 when a new item is being created.
 */
private final int originalIndex;
private final ActionStore owner;
private final WindowHolder dialogQueue = new WindowHolder();
private final ActionItem item;
private final JComboBox typeCombo = new JComboBox();
private final JTextArea descArea = new JTextArea();
private ChatPanel leftList, rightList;
/**
 * Maps each name added through a list to the ChatPanel it came from. An event of type 25 can then
 * put that text back into the same panel.
 */
private java.util.HashMap listsByName = new java.util.HashMap();


public EntryDialog(ActionStore owner, ManagedFrame parent)
{
   this(owner, null, parent);
}


public EntryDialog(ActionStore owner, ActionItem item, Component parent)
{
   super(Messages.getString(
    (item == null) ? -903340768 : -903340755), parent);
   this.owner = owner;
   this.item = item;
   if (item == null) originalIndex = -1; else originalIndex = item.id;
   SplitLayout layout = new SplitLayout();
   JComponent comp = getMainComponent();
   // The window's close button does nothing by itself, so CloseListener3 can send it through
   // confirmClose.
   setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
   addWindowListener(new CloseListener3(this));
   if (item == null) comp.add("x=0,xGrow=t,yGrow=f",
    new JLabel(Messages.getString(-903340752)));
   // For an existing item, the name field spans the three columns of left list, centre panel and
   // right list.
   comp.add("x=0,xGrow=f,yGrow=f"
    + ((item == null) ? "" : ",xSpan=3"), nameField);
   Identifier id = owner.getCurrentUser();
   // The name can be edited when creating, or by users of kind 4 or more. Changing the type needs
   // kind 3, and the option box is shown only for kind 4 or more.
   nameField.setEditable(item == null || id.getKind() >= 4);
   JPanel rightPanel = new JPanel(new TableLayout());
   if (item == null)
      comp.add("x=0,yGrow=t,xGrow=t,xSpan=1", rightPanel);
   else
   {
      leftList = new ChatPanel(owner, Messages.getString(-903340498));
      comp.add("x=0,yGrow=t,xGrow=f,xSpan=1", leftList);
      leftList.setItems(item.getMembers());
      leftList.setListener(this);
      comp.add("xGrow=t", rightPanel);
      rightList = new ChatPanel(owner, Messages.getString(-903340819));
      comp.add("xGrow=f", rightList);
      rightList.setListener(this);
      // Only private items get their access map shown. Otherwise the access list is disabled until
      // an event of type 78 re-enables it.
      if (item.isPrivate()) rightList.setItems(item.getAccessMap().values());
      else rightList.setEnabled(false);
   }
   rightPanel.add("x=0,xSpan=2,yGrow=f",
    new WrappedTextArea(Messages.getString(-903340520), 30));
   rightPanel.add("x=0,yGrow=t", descArea);
   descArea.setLineWrap(true);
   descArea.setWrapStyleWord(true);
   descArea.setBorder(BorderFactory.createEtchedBorder());
   rightPanel.add("x=0,xGrow=t,yGrow=f,xSpan=1",
    new LabeledPanel(Messages.getString(-903340519), typeCombo, layout));
   // The seven type labels use consecutive message ids. An existing item's type must lie between 0
   // and 6, or setSelectedIndex throws IllegalArgumentException.
   for (int i = 0; i < 7; ++i)
      typeCombo.addItem(Messages.getString(-897758079 + i));
   typeCombo.setSelectedIndex((item == null) ? 1 : item.getType());
   typeCombo.setEnabled(id.getKind() >= 3);
   rightPanel.add(enabledBox);
   if (id.getKind() >= 4)
      rightPanel.add("x=0", optionBox);
   // When creating, applyButton is the first dialog button. The second button falls to
   // confirmClose in actionPerformed. When editing, apply sits in the right panel, and the single
   // dialog button closes.
   if (item == null)
   {
      applyButton = addButton(Messages.getString(1436228518), this);
      addButton(Messages.getString(1436228510), this);
   }
   else
   {
      nameField.setText(item.getName());
      descArea.setText(item.getDescription());
      // The listener registered here is removed again in dispose.
      item.addListener(this);
      enabledBox.setSelected(item.isPrivate());
      optionBox.setSelected(item.isOption());
      applyButton =
       new JButton(Messages.getString(-903340785));
      applyButton.addActionListener(this);
      rightPanel.add("x=0,xSpan=2,yGrow=f", applyButton);
      addButton(Messages.getString(1436228518), this);
   }
   packRelativeTo(parent);
   ToolCommand.attachTo(owner, this);
   setVisible(true);
}


/** @return the natural size with its height increased by half*/
public Dimension getNaturalSize()
{
   Dimension naturalSize = super.getNaturalSize();
   // The height grows by half with integer division. For example, 201 becomes 301.
   return new Dimension(naturalSize.width, naturalSize.height*3/2);
}


public void actionPerformed(ActionEvent evt)
{
   // Any source other than applyButton, meaning the remaining dialog buttons, leads to
   // confirmClose.
   if (evt.getSource() == applyButton)
   {
      if (item == null) createItem();
      else
      {
         String value = nameField.getText().trim();
         // A blank name keeps the item's current name. The length check still reads the field's
         // own text.
         if (value.length() == 0) value = item.getName();
         if (validateInput())
         {
            item.update(value, typeCombo.getSelectedIndex(),
             enabledBox.isSelected(), optionBox.isSelected(), descArea.getText());
         }
      }
   }
   else confirmClose();
}


private void createItem()
{
   String value = nameField.getText().trim();
   // An empty name closes the dialog without creating anything and without asking for
   // confirmation.
   if (value.length() == 0) dispose();
   else if (validateInput())
   {
      owner.createItem(value, descArea.getText(), typeCombo.getSelectedIndex(),
       optionBox.isSelected(), enabledBox.isSelected(), this);
   }
}


/**
 * A trimmed name over 50 characters or a description over 1000 fails. The name is checked first,
 * so at most one message is shown.
 */
private boolean validateInput()
{
   if (nameField.getText().trim().length() > 50)
   {
      new MessageDialog2(Messages.getFormattedNumber(-903340697,
       50.0), this);
      return false;
   }
   if (descArea.getText().length() > 1000)
   {
      new MessageDialog2(Messages.getFormattedNumber(-903340820,
       1000.0), this);
      return false;
   }
   return true;
}


private void confirmClose()
{
   // When nothing changed, the dialog closes at once. Otherwise a two-button question is held in
   // dialogQueue, and its answer goes to CloseConfirmListener.
   if (!hasChanges()) { dispose(); return; }
   final String[] buttons = new String[] {Messages.getString(1436228510),
    Messages.getString(-903340654)};
   dialogQueue.setWindow(new ButtonDialog(Messages.getString(-903340547),
    Messages.getString(-903340517), 3, this, buttons,
    new CloseConfirmListener(this)));
}


public void onLoaded()
{
   super.onLoaded();
   // Focus goes to the name field only when it is empty.
   if (nameField.getText().length() == 0) nameField.requestFocus();
}


public void dispose()
{
   // The listener is removed first so the item stops sending events to a disposed dialog.
   if (item != null) item.removeListener(this);
   super.dispose();
}


private boolean hasChanges()
{
   // A new item counts as changed once the name holds any characters, even spaces, because the
   // text is not trimmed here. An existing item is compared field by field with its current
   // values.
   if (item == null) return nameField.getText().length() > 0;
   return !nameField.getText().equals(item.getName())
    || optionBox.isSelected() != item.isOption()
    || enabledBox.isSelected() != item.isPrivate()
    || typeCombo.getSelectedIndex() != item.getType()
    || !descArea.getText().equals(item.getDescription());
}


/** Process an event from the item or from the user lists.*/
public void onEvent(Event evt)
{
   switch (evt.type)
   {
   // The access list is rebuilt from the event's collection of Identifiers.
   case 23:
      rightList.clearItems();
      Iterator it = ((Collection)evt.data).iterator();
      while (it.hasNext()) rightList.addItem((Identifier)it.next());
      break;
   // The name is put back into the list it was added through, if known, and a message reports it.
   case 25:
      String text = (String)evt.data;
      ChatPanel chatPanel = (ChatPanel)listsByName.get(text);
      if (chatPanel != null) chatPanel.setDefaultText(text);
      new MessageDialog2(
       Messages.getFormattedObject(-903340718, text), this);
      break;
   // The name and the access list's enabled state are refreshed from the item.
   case 78:
      nameField.setText(item.getName());
      rightList.setEnabled(item.isPrivate());
      break;
   case 81:
      leftList.clearItems(); leftList.setItems(item.getMembers());
      break;
   // A null result closes the dialog. Otherwise true or false picks which message is shown.
   case 115:
      Boolean result = (Boolean)evt.data;
      if (result == null) { dispose(); break; }
      new MessageDialog2(Messages.getString(
       result.booleanValue() ? -903340518 : -903340782));
      break;
   // The list that raised the event is remembered for type 25. Names from the right list become
   // access entries, and others become members.
   case 130:
      String listName = (String)evt.data;
      listsByName.put(listName, (ChatPanel)evt.source);
      if (evt.source == rightList) item.addAccess(listName);
      else item.addMember(listName);
      break;
   // Removing yourself is refused; the check uses reference equality. From the left list a member
   // is removed. From the right list an access entry is removed only if that user is not also a
   // member.
   case 131:
      Identifier id = (Identifier)evt.data;
      if (id == owner.getCurrentUser())
      {
         new MessageDialog2(Messages.getString(-903340670), this);
         return;
      }
      if (evt.source == leftList) item.removeMember(id.name);
      else if (item.getMembers().contains(id))
         new MessageDialog2(
          Messages.getFormattedObject(-903340677, id.name), this);
      else item.removeAccess(id.name);
      break;
   }
}


/**
 * Static entry points for helper classes in the package, such as CloseListener3.
 */
static void closeDialog(EntryDialog owner)
{ owner.confirmClose(); }


static WindowHolder getQueue(EntryDialog owner)
{ return owner.dialogQueue; }


} //class EntryDialog
