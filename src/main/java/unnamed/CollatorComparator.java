package unnamed;

import java.text.Collator;
import java.util.Comparator;

/**
 * Compares boards by the text of one of their items, using the default
 * locale's collation.
 */
final class CollatorComparator implements Comparator {
    private final Collator collator = Collator.getInstance();

    public int compare(Object lhs, Object rhs) {
        String lhsName = ((EntryStore) lhs).getProperty(28).getText();
        String rhsName = ((EntryStore) rhs).getProperty(28).getText();
        // Uses the default locale's collator, so the sort order follows locale rules rather than
        // raw character codes.
        return collator.compare(lhsName, rhsName);
    }
}
