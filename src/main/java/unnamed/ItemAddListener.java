package unnamed;

/**
 * Goes to the node that was clicked in the frame's list.
 */
class ItemAddListener implements GameEventListener {
    private final NodeListFrame owner;

    ItemAddListener(NodeListFrame frame) {
        this.owner = frame;
    }

    public void onEvent(Event event) {
        // Every event handled here must carry a node in data, or the cast throws.
        NodeListFrame.gameOf(owner).setCurrent((EntryStore) event.data);
    }
}
