/*
 * Collects a recipient name and a body of at most 1000 characters, hands them to the ActionStore,
 * then reacts to the controller's replies. actionPerformed validates the input and sends it,
 * disabling the inputs while a reply is pending. onEvent closes the dialog, re-enables the inputs
 * after an error, or falls back to sendMessage. sendMessage shows a notice, then gives the body to
 * an existing Player or starts a conversation.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The "Send message" dialog
 *
 */
public class SendMessageDialog extends ButtonDialog2 implements GameEventListener, ActionListener {
    private final ActionStore controller;

    private final CommandField subjectField = new CommandField();

    private final JTextArea bodyArea = new JTextArea();

    private final JButton sendButton;

    public SendMessageDialog(ActionStore controller, Component owner) {
        super(Messages.getString(-903340527), owner);
        this.controller = controller;
        ToolCommand.attachTo(controller, this);

        JComponent mainComponent = getMainComponent();

        // The 1000 shown here matches the length limit checked in actionPerformed.
        mainComponent.add("xSpan=2,xGrow=f", new WrappedTextArea(Messages.getFormattedNumber(
                -903340526, 1000.0), 40));

        mainComponent.add("x=0,xSpan=1", new JLabel(Messages.getString(-903340680)));
        mainComponent.add("xGrow=t", subjectField);
        mainComponent.add("x=0,xSpan=2,xGrow=f", new JLabel(Messages.getString(-903340693)));
        bodyArea.setLineWrap(true);
        bodyArea.setWrapStyleWord(true);
        mainComponent.add("x=0,xSpan=2,xGrow=f,yGrow=t", new JScrollPane(bodyArea,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER));

        sendButton = addButton(Messages.getString(1436228518), this);
        addButton(Messages.getString(1436228510), this);
        packRelativeTo(owner);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent ev) {
        // Any other button, and Send with an empty body, close the dialog.
        if (ev.getSource() == sendButton && bodyArea.getText().length() > 0) {
            String name = subjectField.getText().trim();
            if (!Identifier.isValidName(name)) {
                new MessageDialog2(Messages.getFormattedObject(
                        -903340799, name), this);
            } else if (controller.getCurrentUser().getLowerName().equals(Identifier.toLowerName(name))) {
                new MessageDialog2(Messages.getString(-903340513), this);
            } else {
                String body = bodyArea.getText();
                if (body.length() > 1000)
                    new MessageDialog2(Messages.getString(-903340525), this);
                else {
                    controller.sendMessage(name, body, this);
                    // The inputs stay disabled until onEvent gets an answer; event 102 or 117
                    // turns them back on.
                    bodyArea.setEnabled(false);
                    subjectField.setEnabled(false);
                    sendButton.setEnabled(false);
                }
            }
        } else
            dispose();
    }

    public void onEvent(Event ev) {
        switch (ev.type) {
            case 94:
                ((Player) ev.data).setMessage(bodyArea.getText());
                break;

            case 101:
                dispose();
                break;

            case 102:
            case 117:
                // The two error types pick different messages; both are formatted with the trimmed
                // name.
                new MessageDialog2(Messages.getFormattedObject(ev.type == 102
                        ? -903340594 : -903340593, subjectField.getText()
                        .trim()), this);
                bodyArea.setEnabled(true);
                subjectField.setEnabled(true);
                sendButton.setEnabled(true);
                break;

            case 103:
                sendMessage(subjectField.getText().trim(), bodyArea.getText());
                break;
        }
    }

    public void sendMessage(String name, String body) {
        // The name and body are read again from the fields rather than taken from the arguments.
        String trimmed = subjectField.getText().trim();
        new ButtonDialog(Messages.getString(-903340709), Messages
                .getFormattedObject(-903340543, subjectField.getText().trim()),
                JOptionPane.INFORMATION_MESSAGE, this);
        Player player = controller.findPlayer(trimmed);
        // With no known player, a conversation is started with this dialog as listener; otherwise
        // the body goes straight to the player.
        if (player == null)
            controller.startConversation(trimmed, this);
        else
            player.setMessage(bodyArea.getText());
        dispose();
    }

    public Dimension getNaturalSize() {
        Dimension desired = super.getNaturalSize();
        // Keeps the width and enlarges the height by half, so a natural height of 200 becomes 300.
        return new Dimension(desired.width, desired.height * 3 / 2);
    }

}
