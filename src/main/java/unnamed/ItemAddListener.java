package unnamed;

/**
 * Adds the board carried by each event to the frame's node set.
 */
class ItemAddListener implements GameEventListener {
    private final NodeListFrame owner;

    ItemAddListener(NodeListFrame frame) {
        this.owner = frame;
    }

    public void onEvent(Event event) {
        // Every event handled here must carry a Board in data, or the cast throws.
        NodeListFrame.nodeSetOf(owner).add((Board) event.data);
    }
}
