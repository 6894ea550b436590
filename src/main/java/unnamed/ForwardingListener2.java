/*
 * Passes every game event it receives, unchanged, to the target panel's handleEvent.
 */
package unnamed;

class ForwardingListener2 implements GameEventListener {
	private final GameViewPanel target;

	ForwardingListener2(GameViewPanel target) {
		this.target = target;
	}

	@Override
	public void onEvent(Event e) {
		target.handleEvent(e);
	}

}
