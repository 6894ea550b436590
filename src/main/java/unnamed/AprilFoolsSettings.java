package unnamed;

import java.util.Calendar;
import java.util.Locale;

/**
 * The program's message bundle, with an April Fools state that is on during the first of April
 * unless switched off.
 */
public class AprilFoolsSettings extends LocalizedNames {
	private boolean aprilFoolsActive;

	public AprilFoolsSettings(String baseName, Locale locale, boolean tryDefaults) {
		super(baseName, locale, tryDefaults);
	}

	/**
	 * Checks the date: the state becomes active on the first of April and inactive on other days.
	 * Returns whether it is the first of April.
	 */
	public boolean updateAprilFools() {
		Calendar now = Calendar.getInstance(locale);
		aprilFoolsActive = now.get(Calendar.MONTH) == Calendar.APRIL && now.get(Calendar.DAY_OF_MONTH) == 1;
		return aprilFoolsActive;
	}

	public boolean getAprilFoolsActive() {
		return aprilFoolsActive;
	}

	public void setAprilFoolsActive(boolean active) {
		aprilFoolsActive = active;
	}
}
