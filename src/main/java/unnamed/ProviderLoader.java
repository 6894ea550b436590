/*
 * Picks one implementation when the class loads, trying SingleInstanceManager and then JnlpBrowser
 * by reflection; the static methods delegate to it.
 */
package unnamed;

import java.net.URL;

/**
 * Loads the first available implementation at runtime.
 *
 */
public abstract class ProviderLoader {
	private static ProviderLoader instance;

	static {
		// The loop stops after the first instance that loads, or when i reaches 2.
		for (int i = 0; i < Integer.MAX_VALUE; i++) {
			try {
				if (i == 0)
					instance = (ProviderLoader) Class.forName("unnamed.SingleInstanceManager").newInstance();
				else if (i == 1)
					instance = (ProviderLoader) Class.forName("unnamed.JnlpBrowser").newInstance();
				else
					break;
			} catch (Throwable ex) {
				// Any Throwable clears instance, so the next class is tried.
				instance = null;
			}
			if (instance != null)
				break;
		}
	}

	public static boolean isAvailable() {
		return instance != null;
	}

	public static boolean supports(URL url) {
		return instance == null ? false : instance.canHandle(url);
	}

	abstract boolean canHandle(URL url);

	/**
	 * Passes the listener to the loaded implementation.
	 */
	public static boolean register(GameEventListener listener) {
		// There is no null check here, so callers need isAvailable to return true first.
		return instance.registerListener(listener);
	}

	boolean registerListener(GameEventListener listener) {
		return false;
	}

}
