package unnamed;

public class ScoredItem extends AudioAnalyzer {
    /**
     * One array is shared by all instances, so a change to an entry is seen everywhere.
     */
    public static final int[] thresholds = {
        4, 36, 112, 192, 352, 1, 1, 1
    };

    protected int count2;

    /**
     * Returns {@link #count2}.
     */
    public int getFrameSize() { return count2; }
}
