package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 Listener for chat that is hooked to a specific console panel.
 */
public class ChatEventListener
        implements GameEventListener, ActionListener {
    private final ConsolePane chatPanel;

    public ChatEventListener(ConsolePane chatPanel) {
        this.chatPanel = chatPanel;
    }

    /** Get a chat message, and direct it to its correct component.
     @param msg The event to deliver
     */
    @Override public void onEvent(Event msg) {
        // Events from the panel's own target get full handling; any other event is shown as plain
        // text.
        if (msg.source == this.chatPanel.getTarget()) {
            this.chatPanel.handleMessage(msg);
        } else {
            // The data must be a String here. A newline is appended when missing, so each message
            // ends its own line.
            String str = (String)msg.data;
            if (!str.endsWith("\n")) {
                str = str + '\n';
            }
            this.chatPanel.appendText(str, 1, true);
        }
    }

    /** Take some command.
     @param evt The action event delivered from the input field.
     */
    @Override public void actionPerformed(ActionEvent evt) {
        // The source is always expected to be the input field itself.
        this.chatPanel.processInput((CommandField)evt.getSource());
    }
}

// end of ChatEventListener class
