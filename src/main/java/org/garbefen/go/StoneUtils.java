package org.garbefen.go;

import unnamed.MessageBundle;
import unnamed.Messages;
import unnamed.SoundPlayer;

public abstract class StoneUtils {

    /**
        Returns the opposing color.
        @param color 0 or 1
        @return The other color.  Any other value gives a RuntimeException.
    */
    public static final int opponent(int color) {
        if (color < 0 || color > 1)
            throw new RuntimeException("Can't take opponent of " + color);
        // XOR with 1 swaps 0 and 1.
        return color ^ 1;
    }

    public static String rankLabel(int rank) {
        return formatRank(MessageBundle.current(), rank, true, true);
    }

    /**
     * If pass is false the result is "-". Otherwise rank 0 gives format 0 and forces left off;
     * 1..30 give format 1 with num 30..1; 31..39 give format 2 with num 1..9; 40 and up give
     * format 3 with num rank-39.
     */
    public static String formatRank(MessageBundle bundle, int rank, boolean pass, boolean left) {
        int format, num;
        if (!pass)
            return "-";
        if (rank == 0) {
            format = 0;
            num = 0;
            left = false;
        } else if (rank <= 30) {
            format = 1;
            num = 31 - rank;
        } else if (rank <= 39) {
            format = 2;
            num = rank - 30;
        } else {
            format = 3;
            num = rank - 39;
        }
        return bundle.format(-1337055795, new Object[] {new Integer(format), new Integer(num), new Integer(left ? 1 : 0)});
    }

    /* Sounds are loaded lazily and cached. */
    private static final Object soundLock = new Object();
    private static final SoundPlayer[] soundCache = new SoundPlayer[1];

    /**
     * Fast unsynchronized read, then a recheck under the lock, so each slot's player is built
     * once. The cache has one slot, so n must be 0; with n 0 the name is the whole base string.
     */
    public static SoundPlayer loadStoneSound(int n) {
        SoundPlayer ret = soundCache[n];
        if (ret != null)
            return ret;
        synchronized(soundLock) {
            if (soundCache[n] == null) {
                int si = 0, ei;
                String nameBase = "stone";
                for (int i = 0; i < n; i++)
                    si = nameBase.indexOf(' ', si);
                ei = n == 0 ? nameBase.length() : nameBase.indexOf(' ', si);
                soundCache[n] = new SoundPlayer("/org/garbefen/go/sounds/" + nameBase.substring(si, ei) + ".wav");
            }
            return soundCache[n];
        }
    }

}
