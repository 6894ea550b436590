package unnamed;

import java.util.Comparator;

/**
 * This implementation of Comparator compares two Identifiers by name; in mode
 * 1 it first orders them by getNumberWithOffset(), highest first.
 */
public class BaseComparator implements Comparator {

	public void setMode(int mode) {
		this.mode = mode;
		Settings.put("6\\g:\"LuU", mode);
	}

	public int getMode() {
		return mode;
	}

	public int compare(Object o1, Object o2) {
		Identifier a = (Identifier) o1;
		Identifier b = (Identifier) o2;

		if (mode == 1) {
			int aRating = a.getNumberWithOffset();
			int bRating = b.getNumberWithOffset();
			if (aRating != bRating) {
				// Subtraction gives highest first. For example, 5 and 3 give -2, so the 5 sorts
				// first.
				return bRating - aRating;
			}
		}
		return a.name.compareToIgnoreCase(b.name);
	}

	/**
	 * Read from and written to the same settings key, so the mode persists. Any mode other than 1
	 * sorts by name only.
	 */
	private int mode = Settings.get("6\\g:\"LuU", 0);

}
