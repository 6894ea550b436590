/*
 * Inclusive range of long values, with a membership check over an array of ranges and a reader for
 * their binary form.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class LongRange {
    public final long start;
    public final long end;
    private static final LongRange[] EMPTY = new LongRange[0];

    public LongRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    /**
     * True if l lies within any range, both ends included; null or empty arrays give false, e.g. 5
     * against [1, 5] is true.
     */
    public static boolean contains(long l, LongRange[] possibilities) {
        if (possibilities == null || possibilities.length == 0) {
            return false;
        }
        for (int j = possibilities.length - 1; j >= 0; j--) {
            if (possibilities[j].start <= l && possibilities[j].end >= l) {
                return true;
            }
        }

        return false;
    }

    /**
     * Each entry is two longs, start then end, so a count byte of 2 is followed by 32 bytes; a
     * zero count returns null, which contains accepts.
     */
    public static LongRange[] read(DataInput input) throws IOException {
        // the entry count is an unsigned byte; zero means no ranges
        int i = input.readByte() & 0xff;
        if (i == 0) {
            return null;
        }
        LongRange[] ranges = new LongRange[i];
        for (int j = 0; j < i; j++) {
            long l = input.readLong();
            ranges[j] = new LongRange(l, input.readLong());
        }

        return ranges;
    }
}
