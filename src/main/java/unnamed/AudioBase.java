package unnamed;

/**
 * Event source of the audio players: a status change goes to the listeners as an event of that
 * type.
 */
public class AudioBase extends EventSource2 {

	protected void fireStatus(int status) {
		fire(status);
	}
}
