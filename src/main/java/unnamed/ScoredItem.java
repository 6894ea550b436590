/*
 * An AudioAnalyzer with a shared public thresholds table and a protected frameSize read through
 * getFrameSize.
 */
package unnamed;

public class ScoredItem extends AudioAnalyzer {
    public static final int[] thresholds = {
        4, 36, 112, 192, 352, 1, 1, 1
    };

    protected int frameSize;

    /**
     * Returns {@link #frameSize}.
     */
    public int getFrameSize() { return frameSize; }
}
