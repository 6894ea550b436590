/*
 * Dialog that lets the current user enter a new name: the constructor builds, sizes and shows it,
 * and actionPerformed applies or discards the entry and closes it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

public class NameEditDialog extends ButtonDialog2 implements ActionListener
{
  public NameEditDialog(ActionStore owner, ManagedFrame frame)
  {
    super(Messages.getString(-903340802), frame);

    this.owner = owner;

    getMainComponent().add(new JLabel(Messages.getString(-903340745)));

    getMainComponent().add("x=0",
     nameField = new CommandField(owner.getCurrentUser().name + ": ", 40, this));

    cancelButton = addButton(Messages.getString(1436228510), this);
    addButton(Messages.getString(1436228518), this);

    pack();

    setVisible(true);
  }

  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() != cancelButton)
    {
      String newName = nameField.getText();
      // The field starts as the current name plus ": ", so an empty or untouched field renames
      // nothing; the dialog closes in every case.
      if (newName.length() > 0 && !newName.equals(owner.getCurrentUser().name + ": "))
        owner.rename(newName);
    }

    dispose();
  }

  public void onLoaded()
  {
    super.onLoaded();

    nameField.requestFocus();
  }

  private final CommandField nameField;
  private final JButton cancelButton;
  private final ActionStore owner;
}
