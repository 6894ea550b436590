package unnamed;

import java.util.Comparator;

/**
 * An object that compares two game records by time, or by player
 * name and then time.
 */
public class GameRecordComparator implements Comparator {
    private int sortOrder;
    private final Identifier defaults;

    public GameRecordComparator(Identifier defaults) {
        // The order comes from the settings, defaulting to 0, which means time only.
        this(defaults, Settings.get("lwUn!^J#", 0));
    }

    /**
     * @param defaults the default name to ignore for the players' names.
     */
        public GameRecordComparator(Identifier defaults, int sortOrder) {
        this.defaults = defaults;
        this.sortOrder = sortOrder;
    }

    /**
     * The main part of the Comparator class.  Compares two game records.
     * @param  obj1 The first game record to compare.
     * @param  obj2 The second game record to compare.
     * @return A negative integer, zero, or a positive integer as this
     * object is less than, equal to, or greater than the second
     */
    public int compare(Object obj1, Object obj2) {
        GameRecord rec1 = (GameRecord) obj1;
        GameRecord rec2 = (GameRecord) obj2;

        // Newest first: the larger timestamp gives -1.
        int result = (rec1.timestamp == rec2.timestamp) ?
            0 :
            ((rec1.timestamp > rec2.timestamp) ?
                (-1) :
                1);

        if (sortOrder == 0)
            return result;

        String s1 = null;
        String s2 = null;

        IndexedConstant cs1 = rec1.getBoardState();
        IndexedConstant cs2 = rec2.getBoardState();
        // Each record's key is the first legal colour's name that differs from the default name;
        // failing that, the default name is used.
        for (int i = 0; i < Colour.count(); i++) {
            Colour w = Colour.get(i);
            if (s1 == null && cs1.isLegalFor(w)) {
                String s = rec1.getProperty(w).name;
                if (!s.equals(defaults.name))
                    s1 = s;
            }
            if (s2 == null && cs2.isLegalFor(w)) {
                String s = rec2.getProperty(w).name;
                if (!s.equals(defaults.name))
                    s2 = s;
            }
        }

        if (s1 == null)
            s1 = defaults.name;
        if (s2 == null)
            s2 = defaults.name;

        int val = s1.compareToIgnoreCase(s2);
        // Names compare case-insensitively, and ties fall back to time, newest first.
        return (val == 0) ? result : val;
    }

    /**
     * Sets the sort order and stores it in the settings.
     * @param sortOrder a new sort order; 0 sorts by time only.
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
        // Stored, so later comparators built from settings start with this order.
        Settings.put("lwUn!^J#", sortOrder);
    }

    /**
     * Returns the sort order.
     * @return the sort order; 0 sorts by time only.
     */
    public int getSortOrder() { return sortOrder; }
}
