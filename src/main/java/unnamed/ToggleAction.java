/*
 * Swing action that flips BoardPanel's static show-hints flag each time it fires, for whichever
 * panel it was built with.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleAction extends AbstractAction {
    private final BoardPanel owner;

    ToggleAction(BoardPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        BoardPanel.setShowHints(!BoardPanel.isShowHints());
    }
}
