/*
 * Dialog that shows a prompt and a text field and hands a valid name to the caller's listener. The
 * constructor builds the layout, places it relative to the given component and shows it, so
 * creating the object is enough. Any action other than cancel validates the trimmed text with
 * Identifier.isValidName; a valid name goes to the listener as the command of an ACTION_PERFORMED
 * event and closes the dialog.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class InputDialog extends ButtonDialog2 implements ActionListener {
    private final JButton cancelButton;
    private final CommandField inputField;
    private final ActionListener listener;

    /**
     * Starts with an empty field.
     */
    public InputDialog(int prompt, Component component, ActionListener actionlistener, ActionStore store) {
        this(prompt, component, "", actionlistener, store);
    }

    public InputDialog(int prompt, Component component, String text, ActionListener actionlistener, ActionStore store) {
        super(Messages.getString(-903340571), component);
        listener = actionlistener;
        getMainComponent().add(new WrappedTextArea(Messages.getString(prompt), 15));
        getMainComponent().add("x=0", inputField = new CommandField(text, this));
        addButton(Messages.getString(1436228518), this);
        cancelButton = addButton(Messages.getString(1436228510), this);
        packRelativeTo(component);
        setResizable(false);
        ToolCommand.attachTo(store, this);
        setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        // The cancelButton closes the dialog without notifying the listener.
        if (actionevent.getSource() == cancelButton) {
            dispose();
        } else {
            String s = inputField.getText().trim();
            if (Identifier.isValidName(s)) {
                listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, s));
                dispose();
            } else {
                // Invalid text is shown in an error dialog while this dialog stays open with the
                // text still in the field for correction.
                new MessageDialog2(
                        Messages.getFormattedString(-903340799, new Object[]{s, Integer.valueOf(10)}), this);
            }
        }
    }

    @Override
    public void onLoaded() {
        super.onLoaded();
        inputField.requestFocus();
    }
}
