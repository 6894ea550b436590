/*
 * Passes every game event it receives to a MenuBuilder through MenuBuilder's static dispatchEvent
 * bridge.
 */
package unnamed;

class ForwardingListener implements GameEventListener {
    private final MenuBuilder target;

    ForwardingListener(MenuBuilder menubuilder) {
        target = menubuilder;
    }

    @Override
    public void onEvent(Event event) {
        MenuBuilder.dispatchEvent(target, event);
    }
}
