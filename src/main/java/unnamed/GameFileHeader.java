package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 Header values read from a data stream.
 */
public class GameFileHeader extends AudioBase {
    public final short version;

    public final short flags;

    public final short count;

    public final long dataStart;

    public final long dataEnd;

    public final long indexStart;

    public final long indexEnd;

    public final long extraStart;

    public final long extraEnd;

    public final int size;

    /** Start and end values of each index, stored in pairs. */
    private int[] values = new int[8];

    /**
     * The fields are read in stream order: three shorts, six longs, then eight ints, 86 bytes in
     * all. A short stream throws and no header is built. size is cut to an int.
     */
    GameFileHeader(DataInput in, long size) throws IOException {
        super();
        this.size = (int)size;
        this.version = in.readShort();
        this.flags = in.readShort();
        this.count = in.readShort();
        this.dataStart = in.readLong();
        this.dataEnd = in.readLong();
        this.indexStart = in.readLong();
        this.indexEnd = in.readLong();
        this.extraStart = in.readLong();
        this.extraEnd = in.readLong();
        for (int i = 0; i < this.values.length; i++) {
            this.values[i] = in.readInt();
        }
    }

    /** Get starting position for a particular index.
     @param index Index to get start for.
     @return Starting position.
     */
    public int getStart(int index) {
        return this.values[index << 1];
    }

    /** Get ending position for a particular index.
     @param index Index to get end for.
     @return Ending position.
     */
    public int getEnd(int index) {
        return this.values[(index << 1) + 1];
    }
}

// end of GameFileHeader class
