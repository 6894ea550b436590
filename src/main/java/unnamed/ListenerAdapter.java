/*
 * Receives game events and passes each one, with the pane given at construction, to
 * MoveHistoryPane.forward.
 */
package unnamed;

class ListenerAdapter implements GameEventListener {
    private final MoveHistoryPane target;

    ListenerAdapter (final MoveHistoryPane target) {
        this.target = target;
    }

    public void onEvent (final Event action) {
        MoveHistoryPane.forward (target, action);
    }
}
