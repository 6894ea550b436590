package unnamed;

/**
 * Listens to the tree: when the current node changes, an open label dialog (which belongs to the
 * old node) is closed.
 */
class GameTreeListener implements GameEventListener {
    private final ToolMenu owner;

    GameTreeListener(ToolMenu owner) {
        this.owner = owner;
    }

    public void onEvent(Event event) {
        if (event.type == 7 && ToolMenu.pendingItemOf(owner) != null) {
            ToolMenu.pendingItemOf(owner).dispose();
            ToolMenu.setPendingItemOf(owner, null);
        }
    }
}
