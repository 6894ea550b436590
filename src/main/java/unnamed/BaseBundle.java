package unnamed;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of one locale, looked up by int id in a resource bundle whose keys are the ids in
 * decimal. An id with no entry shows as the id itself, followed by its arguments.
 */
public abstract class BaseBundle {
	protected final Locale locale;
	private final ResourceBundle res;

	/**
	 * Without tryDefaults, a locale with no bundle of its own falls back to the base bundle, not to
	 * the default locale's.
	 */
	protected BaseBundle(String baseName, Locale locale, boolean tryDefaults) {
		this.locale = locale;
		res = ResourceBundle.getBundle(baseName, locale, tryDefaults
			? ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_DEFAULT)
			: ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT));
	}

	public String lookupString(int id) {
		try {
			return res.getString(Integer.toString(id));
		} catch (MissingResourceException e) {
			return Integer.toString(id);
		}
	}

	public String format(int id, Object[] args) {
		String pattern;
		try {
			pattern = res.getString(Integer.toString(id));
		} catch (MissingResourceException e) {
			StringBuffer buf = new StringBuffer(Integer.toString(id));
			for (int i = 0; i < args.length; i++)
				buf.append(" {").append(i).append('}');
			pattern = buf.toString();
		}
		return new MessageFormat(pattern, locale).format(args);
	}
}
