/*
 * Loads config.properties once, when the class is initialised, and returns its text and integer
 * values by key.
 */
package unnamed;

public class Strings extends ConfigLoader {
	static {
		loadProperties("/org/garbefen/garbefen/config.properties");
	}


	public static String getText(String key) {
		return getProperty(key);
	}


	public static int getInt(String key) {
		return getIntProperty(key);
	}
}
