/*
 * Static access to the shared message bundle, the hosting applet and a bell sound. Strings and
 * formats are looked up by integer id in the bundle given to setBundle, so setBundle must run
 * before any lookup. The time helpers format and parse hour-minute-second strings with patterns
 * from the bundle.
 */
package unnamed;

import java.applet.Applet;
import java.applet.AudioClip;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.text.ParseException;

public abstract class Messages {
	private static Applet applet = null;
	private static BaseBundle bundle;
	private static AudioClip bellClip;
	private static boolean soundEnabled = true;

	public static BaseBundle getBundle() {
		return bundle;
	}

	public static String getString(int id) {
		return bundle.lookupString(id);
	}

	public static String getFormattedString(int id, Object[] args) {
		return bundle.format(id, args);
	}

	/**
	 * The second argument is the number's plural form in the bundle's language, for a choice.
	 */
	public static String getFormattedNumber(int id, double arg) {
		return bundle.format(id, new Object[] { new Double(arg), new Integer(PluralRules.getPluralForm(arg, bundle.locale)) });
	}

	public static String getFormattedObject(int id, Object arg) {
		return bundle.format(id, new Object[] { arg });
	}

	public static void setBundle(BaseBundle bundle) {
		Messages.bundle = bundle;
	}

	public static final boolean showUrl(String url, String target) {
		return showDocument(url, true, target);
	}

	public static final boolean showUrlInBlank(String url, boolean relative) {
		return showDocument(url, relative, "_blank");
	}

	/**
	 * Returns false when there is no applet or the URL is malformed. relative resolves url against
	 * the document base.
	 */
	public static boolean showDocument(String url, boolean relative, String target) {
		if (applet == null) return false;

		try {
			if (relative) applet.getAppletContext().showDocument(new URL(applet.getDocumentBase(), url), target);
			else applet.getAppletContext().showDocument(new URL(url), target);
			return true;
		} catch (MalformedURLException e) {
			return false;
		}
	}

	public static final boolean isAppletMissing() {
		return applet == null;
	}

	/**
	 * Splits seconds into hours, minutes and seconds, so 3725 passes 1, 2 and 5 to the pattern.
	 */
	public static String formatTime(int secs) {
		return bundle.format(-24406068, new Object[] { new Integer(secs / 3600), new Integer((secs / 60) % 60), new Integer(secs % 60) });
	}

	/**
	 * Tries the hours pattern first, where 1, 2 and 5 give 3725 seconds. It falls back to the
	 * minutes-and-seconds pattern, where 2 and 5 give 125. If that also fails, its ParseException
	 * reaches the caller.
	 */
	public static int parseTime(String time) throws ParseException {
		Object[] args;
		try {
			args = new MessageFormat(bundle.lookupString(-24406067)).parse(time);
			return ((Number)args[0]).intValue() * 60 * 60 + ((Number)args[1]).intValue() * 60 + ((Number)args[2]).intValue();
		} catch (ParseException e) {
			args = new MessageFormat(bundle.lookupString(-24406066)).parse(time);
			return ((Number)args[0]).intValue() * 60 + ((Number)args[1]).intValue();
		}
	}

	/**
	 * Loads the clip on first use. A NullPointerException while loading is printed and the bell
	 * skipped, leaving bellClip null so the next call tries again.
	 */
	public static void playBell() {
		if (!soundEnabled) return;

		try {
			if (bellClip == null) {
				bellClip = Applet.newAudioClip(Messages.class.getClassLoader().getResource("org/garbefen/util/sounds/bell.au"));
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			return;
		}

		bellClip.play();
	}

	public static void setSoundEnabled(boolean soundEnabled) {
		Messages.soundEnabled = soundEnabled;
	}

	public static boolean isSoundEnabled() {
		return soundEnabled;
	}
}
