/*
 * Runnable that replays a stored command string as an ACTION_PERFORMED event (id 1001) to the
 * listener of the command field reached through an EnterKeyListener.
 */
package unnamed;

import java.awt.event.ActionEvent;

class ActionFireRunnable implements Runnable {
    private final String command;
    private final EnterKeyListener owner;

    ActionFireRunnable(EnterKeyListener k, String s) {
        owner = k;
        command = s;
    }

    @Override
    public void run() {
        // The same field is both the listener's owner and the event source, so the listener sees
        // the event as coming from its own field.
        CommandField.getListener(EnterKeyListener.getField(owner))
                .actionPerformed(new ActionEvent(EnterKeyListener.getField(owner), 1001, command));
    }
}
