/*
 * Fills the next bitWindowLen samples of recentStore by copying the samples one frameSize earlier,
 * scaled by a gain capped at .99. Both methods do the same copy, and neither one touches the bit
 * buffer.
 */
package unnamed;

public class FeedbackEffect extends PitchEstimator {
    @Override
    public final int quantize(float[] coeff, float[] results, int recOffset, float[] win, float[] upFactor, float[] downFactor, float[] recentStore, int bufferLen, int frameSize, int frameEnd, float max, int minBlock, int bitWindowLen, BitBuffer bs, float[] prevErr, int prevOffset, float[] zeroPlane, int currentOffset) {
        if (max > .99f) max = .99f;
        for (int i = 0; i < bitWindowLen; i++) recentStore[bufferLen + i] = recentStore[(bufferLen + i) - frameSize] * max;
        return frameSize;
    }

    @Override
    public final int unquantize(float[] recentStore, int offset, int frameSize, float max, int bitWindowLen, float[] rv, BitBuffer bs, int n, int frameOffset, float f) {
        if (max > .99f) max = .99f;
        for (int j = 0; j < bitWindowLen; j++) recentStore[offset + j] = recentStore[(offset + j) - frameSize] * max;
        // The result is zero except index 1, which carries the capped gain.
        rv[2] = 0;
        rv[0] = 0;
        rv[1] = max;
        return frameSize;
    }
}
