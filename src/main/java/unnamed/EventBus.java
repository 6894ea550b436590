package unnamed;

/**
 * Passes listeners on to an optional implementation loaded at startup
 */
public abstract class EventBus {

	// load the implementation, if present
	static {
		EventBus instance = null;
		try {
			instance = (EventBus)Class.forName(
				"unnamed.ExceptionReporter").newInstance();
		} catch (Throwable t) {
		}
		EventBus.instance = instance;		
	}
	
	// private data
	private static EventBus instance;
	
	abstract public void handle(GameEventListener listener);

	/**
	 * Pass a listener to the implementation, if one was loaded.
	 * @param listener The listener to pass on
	 */
	public static void dispatch(GameEventListener listener) {
		if (instance != null)
			instance.handle(listener);
	}
}
