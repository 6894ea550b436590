package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * Frame showing a message above a row of buttons. Any button closes it and reports that button's
 * label to the optional listener.
 */
public class ButtonDialog extends ManagedFrame
  implements ActionListener
{
  /**
   * When the caller gives no labels, a single default button is used.
   */
  private static final String[] defaultButtons = { Messages.getString(1436228518) };
  private final JButton[] buttons;
  private ActionListener listener = null;

  public ButtonDialog(String paramString1, String paramString2, int paramInt)
  {
    this(paramString1, paramString2, paramInt, null, defaultButtons, null);
  }

  public ButtonDialog(String paramString1, String paramString2, int paramInt, Component paramComponent) {
    this(paramString1, paramString2, paramInt, paramComponent, defaultButtons, null);
  }

  public ButtonDialog(String paramString, Component paramComponent1, int paramInt, Component paramComponent2) {
    this(paramString, paramComponent1, paramInt, paramComponent2, defaultButtons, null);
  }

  public ButtonDialog(String paramString1, String paramString2, int paramInt, Component paramComponent, String[] paramArrayOfString, ActionListener paramActionListener)
  {
    // A plain string message is wrapped in a read-only text area sized for 30 columns.
    this(paramString1, new WrappedTextArea(paramString2, 30), paramInt, paramComponent, paramArrayOfString, paramActionListener);
  }

  public ButtonDialog(String paramString, Component paramComponent1, int paramInt, Component paramComponent2, String[] paramArrayOfString, ActionListener paramActionListener)
  {
    super(paramString, paramComponent2);
    this.listener = paramActionListener;

    this.buttons = new JButton[paramArrayOfString.length];

    for (int i = 0; i < paramArrayOfString.length; i++) {
      this.buttons[i] = new JButton(paramArrayOfString[i]);
      // The action command is the label itself, so the listener cannot tell apart two buttons with
      // the same label.
      this.buttons[i].setActionCommand(paramArrayOfString[i]);
      this.buttons[i].addActionListener(this);
    }

    // The buttons are passed as the pane's options, so the pane shows them in place of its own.
    setContentPane(new JOptionPane(paramComponent1, paramInt, 0, null, 
      this.buttons));

    packRelativeTo(paramComponent2);
    setResizable(false);
    // The constructor shows the frame itself; callers receive an already visible window.
    setVisible(true);
  }

  public void actionPerformed(ActionEvent paramActionEvent) {
    // The frame is disposed before the listener runs, so the listener sees it already closed.
    dispose();
    if (this.listener != null) {
      Object localObject = paramActionEvent.getSource();
      for (int i = 0; i < this.buttons.length; i++)
        if (this.buttons[i] == localObject) {
          // The event is re-sourced to this dialog with id 1001, which is
          // ActionEvent.ACTION_PERFORMED, and carries the clicked button's label.
          this.listener.actionPerformed(new ActionEvent(this, 1001, 
            this.buttons[i].getActionCommand()));
          return;
        }
    }
  }

  /**
   * The index follows the order of the given labels. An index out of range throws
   * ArrayIndexOutOfBoundsException.
   */
  public JButton getButton(int paramInt)
  {
    return this.buttons[paramInt];
  }
}
