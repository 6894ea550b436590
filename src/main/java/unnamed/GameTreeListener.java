package unnamed;

import javax.swing.SwingUtilities;

/**
 * Listens to the tree: when the current node changes, an open label dialog (which belongs to the
 * old node) is closed, and the score tool scores the new position once the board shows it (the
 * board follows the tree through a listener of its own, in no fixed order with this one).
 */
class GameTreeListener implements GameEventListener, Runnable {
    private final ToolMenu owner;

    GameTreeListener(ToolMenu owner) {
        this.owner = owner;
    }

    public void onEvent(Event event) {
        if (event.type != 7)
            return;
        if (ToolMenu.pendingItemOf(owner) != null) {
            ToolMenu.pendingItemOf(owner).dispose();
            ToolMenu.setPendingItemOf(owner, null);
        }
        if (ToolMenu.selectedIndexOf(owner) == 2)
            SwingUtilities.invokeLater(this);
    }

    public void run() {
        if (ToolMenu.selectedIndexOf(owner) == 2)
            ToolMenu.hostOf(owner).setNavigable(false);
    }
}
