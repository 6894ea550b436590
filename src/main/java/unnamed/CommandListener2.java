/*
 * Handles the buttons of a close prompt for the owning GameWindow. The close and discard commands
 * are compared first, so every other command means save. An unnamed file goes through
 * saveAs(true). A named file is saved in place, and the window is told afterwards. If saving
 * throws, the error is shown in a message dialog instead.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * Dispatches on the action command: close does nothing, discard fires event 2 (close), anything else
 * saves.
 */
class CommandListener2 implements ActionListener {

    private final GameWindow owner;
    private final String closeCommand;
    private final String discardCommand;

    CommandListener2(GameWindow owner, String closeCommand,
            String discardCommand) {
        this.owner = owner;
        this.closeCommand = closeCommand;
        this.discardCommand = discardCommand;
    }

    public void actionPerformed(ActionEvent ev) {
        String command = ev.getActionCommand();
        // A null action command throws NullPointerException here.
        if (command.equals(closeCommand)) {
            // do nothing
        } else if (command.equals(discardCommand)) {
            GameWindow.fireEvent(owner, 2);
        } else if (GameWindow.getSgfFile(owner).getFile() == null) {
            // No name, do a request filename
            owner.saveAs(true);
        } else {
            // Write the file
            try {
              GameWindow.getSgfFile(owner).save();
              // Reached only when save returned without throwing, so a failed save never posts
              // event 2.
              GameWindow.postEvent(owner, 2);
            } catch (IOException ex) {
                String error = ex.getMessage();
                // getMessage may be null; toString then keeps the dialog from showing an empty
                // reason.
                if (error == null)
                    error = ex.toString();
                // The file and the error text are the two format arguments.
                new MessageDialog2(
                        Messages.getFormattedString(
                              1096335306,
                            new Object[] {GameWindow.getSgfFile(owner).getFile(), error}));
            }
        }
    }
}
