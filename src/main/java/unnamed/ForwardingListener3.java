/*
 * Passes every event it receives to ActionStore.dispatch together with the store given at
 * construction.
 */
package unnamed;

class ForwardingListener3 implements GameEventListener {
    private final ActionStore target;

    ForwardingListener3(ActionStore target) {
        this.target = target;
    }

    public void onEvent(Event e) {
        ActionStore.dispatch(target, e);
    }
}
