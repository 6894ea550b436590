/*
 * Shows a JOptionPane with caller-given buttons inside a ManagedFrame and reports which button was
 * pressed. Every constructor ends in the last one, which makes one JButton per label and puts them
 * in the option pane. It then sizes the frame relative to the parent and shows it, so creating the
 * object displays it. A press disposes the frame and, if a listener was given, passes it a new
 * ActionEvent whose command is the pressed button's label.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class ButtonDialog extends ManagedFrame
  implements ActionListener
{
  /**
   * The shortcut constructors use this single localized label and no listener.
   */
  private static final String[] defaultButtons = { Messages.getString(1436228518) };
  private final JButton[] buttons;
  private ActionListener listener = null;

  public ButtonDialog(String title, String message, int messageType)
  {
    this(title, message, messageType, null, defaultButtons, null);
  }

  public ButtonDialog(String title, String message, int messageType, Component parent) {
    this(title, message, messageType, parent, defaultButtons, null);
  }

  public ButtonDialog(String title, Component message, int messageType, Component parent) {
    this(title, message, messageType, parent, defaultButtons, null);
  }

  public ButtonDialog(String title, String message, int messageType, Component parent, String[] labels, ActionListener listener)
  {
    // A String message is wrapped at 30 columns in a read-only text area before it is shown.
    this(title, new WrappedTextArea(message, 30), messageType, parent, labels, listener);
  }

  public ButtonDialog(String title, Component message, int messageType, Component parent, String[] labels, ActionListener listener)
  {
    super(title, parent);
    this.listener = listener;

    this.buttons = new JButton[labels.length];

    for (int i = 0; i < labels.length; i++) {
      this.buttons[i] = new JButton(labels[i]);
      // The label doubles as the action command, so the listener can't tell apart two buttons that
      // have the same label.
      this.buttons[i].setActionCommand(labels[i]);
      this.buttons[i].addActionListener(this);
    }

    setContentPane(new JOptionPane(message, messageType, 0, null, 
      this.buttons));

    packRelativeTo(parent);
    setResizable(false);
    setVisible(true);
  }

  public void actionPerformed(ActionEvent e) {
    // Any button closes the frame, even with no listener. The forwarded event has this dialog as
    // its source and id 1001, which is ActionEvent.ACTION_PERFORMED.
    dispose();
    if (this.listener != null) {
      Object source = e.getSource();
      for (int i = 0; i < this.buttons.length; i++)
        if (this.buttons[i] == source) {
          this.listener.actionPerformed(new ActionEvent(this, 1001, 
            this.buttons[i].getActionCommand()));
          return;
        }
    }
  }

  public JButton getButton(int index)
  {
    return this.buttons[index];
  }
}
