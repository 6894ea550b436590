package unnamed;

/**
 * Forwards events to the owning frame.
 */
class EventForwarder2 implements GameEventListener {
    private final NodeListFrame owner;

    EventForwarder2(NodeListFrame owner) {
        this.owner = owner;
    }

    /**
     * Routes through NodeListFrame's static dispatch.
     */
    public void onEvent(Event ev) {
        NodeListFrame.handleMessageOf(owner, ev);
    }

}
