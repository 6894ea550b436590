package unnamed;

/**
 * Eye-shape lookup for evaluateReading. The shape table holds no entries, so every search is a
 * miss (-1) and GoBoard uses its own rules for the area.
 */
class PatternMatcher {
    private int status;

    /**
     * Returns kind * 10 + result of the entry matching the n shape codes, or -1 when none does.
     */
    int search(boolean mirrored, int n, short[] shapes) {
        status = 0;
        return -1;
    }

    /**
     * The status of the entry found by the last search, 0 after a miss.
     */
    int lastStatus() {
        return status;
    }
}
