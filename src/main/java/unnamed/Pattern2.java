package unnamed;

/**
 * Three-tap long-term predictor: each subframe repeats the past excitation at lags pitch - 1,
 * pitch and pitch + 1 with three gains taken from a codebook. A lag shorter than the subframe
 * repeats the repeated part again.
 */
public class Pattern2 extends PitchEstimator {
    private final int[] gainCodebook;
    private final int gainBits;
    private final int pitchBits;

    public Pattern2(int[] gainCodebook, int gainBits, int pitchBits) {
        this.gainCodebook = gainCodebook;
        this.gainBits = gainBits;
        this.pitchBits = pitchBits;
    }

    /**
     * Tries the best open-loop lags of sw between start and end (as many as complexity, at most
     * 10), keeps the lag and gains that leave the least weighted error against target, writes
     * them and puts the predicted excitation into exc from es. Returns the lag.
     */
    @Override
    public final int quantize(float[] target, float[] sw, int sws, float[] ak, float[] awk1, float[] awk2,
                                  float[] exc, int es, int start, int end, float pitchCoef, int p, int nsf,
                                  BitBuffer bits, float[] exc2, int e2s, float[] r, int complexity) {
        int count = complexity > 10 ? 10 : complexity;
        if (count == 0 || end < start) {
            bits.writeBits(0, pitchBits);
            bits.writeBits(0, gainBits);
            for (int i = 0; i < nsf; i++) exc[es + i] = 0;
            return start;
        }
        if (count > end - start + 1) count = end - start + 1;
        int[] lags = new int[count];
        float[] olGains = new float[count];
        selectPeaks(sw, sws, start, end, nsf, lags, olGains, count);

        float[][] taps = new float[3][nsf];
        float[][] filtered = new float[3][nsf];
        float[] best = new float[nsf];
        int[] index = new int[1];
        float bestErr = -1;
        int bestPitch = start;
        int bestIndex = 0;
        for (int c = 0; c < count; c++) {
            float err = searchGains(target, ak, awk1, awk2, lags[c], p, nsf, exc2, e2s, taps, filtered, index);
            if (err < bestErr || bestErr < 0) {
                bestErr = err;
                bestPitch = lags[c];
                bestIndex = index[0];
                int row = 4 * bestIndex;
                for (int i = 0; i < nsf; i++) {
                    best[i] = 0;
                    for (int t = 0; t < 3; t++)
                        best[i] += gain(gainCodebook[row + t]) * taps[t][i];
                }
            }
        }
        bits.writeBits(bestPitch - start, pitchBits);
        bits.writeBits(bestIndex, gainBits);
        for (int i = 0; i < nsf; i++) exc[es + i] = best[i];
        return bestPitch;
    }

    /**
     * Fills taps with the past excitation at the three lags around pitch and filtered with their
     * weighted synthesis, picks the gain row that fits target best and returns the error left.
     */
    private float searchGains(float[] target, float[] ak, float[] awk1, float[] awk2, int pitch, int p, int nsf,
                              float[] exc, int es, float[][] taps, float[][] filtered, int[] index) {
        for (int t = 0; t < 3; t++) {
            repeat(exc, es, pitch - 1 + t, pitch, nsf, taps[t], 1.0F);
            AdaptiveFilter.synthesize(taps[t], 0, ak, awk1, awk2, filtered[t], nsf, p);
        }
        float[] corr = new float[3];
        float[][] cross = new float[3][3];
        for (int s = 0; s < 3; s++) {
            corr[s] = dot(filtered[s], target, nsf);
            for (int t = 0; t <= s; t++)
                cross[s][t] = cross[t][s] = dot(filtered[s], filtered[t], nsf);
        }
        int rows = 1 << gainBits;
        float bestScore = 0;
        int bestRow = 0;
        for (int k = 0; k < rows; k++) {
            float g0 = gain(gainCodebook[4 * k]);
            float g1 = gain(gainCodebook[4 * k + 1]);
            float g2 = gain(gainCodebook[4 * k + 2]);
            // 2 g.c - g.A.g: the larger, the smaller the error |target - sum g x|^2.
            float score = 2 * (g0 * corr[0] + g1 * corr[1] + g2 * corr[2])
                    - g0 * g0 * cross[0][0] - g1 * g1 * cross[1][1] - g2 * g2 * cross[2][2]
                    - 2 * (g0 * g1 * cross[0][1] + g0 * g2 * cross[0][2] + g1 * g2 * cross[1][2]);
            if (score > bestScore || k == 0) {
                bestScore = score;
                bestRow = k;
            }
        }
        index[0] = bestRow;
        float err = 0;
        for (int i = 0; i < nsf; i++) {
            float e = target[i];
            for (int t = 0; t < 3; t++)
                e -= gain(gainCodebook[4 * bestRow + t]) * filtered[t][i];
            err += e * e;
        }
        return err;
    }

    /**
     * Reads the lag and the gain row and adds the three repeated taps into exc from es, which
     * must hold zeros there. Returns the lag; gainVal gets the three gains.
     */
    @Override
    public final int unquantize(float[] exc, int es, int start, float pitchCoef, int nsf, float[] gainVal,
                                BitBuffer bits, int countLost, int subframeOffset, float lastPitchGain) {
        int pitch = bits.readBits(pitchBits) + start;
        int row = 4 * bits.readBits(gainBits);
        for (int t = 0; t < 3; t++) {
            gainVal[t] = gain(gainCodebook[row + t]);
        }
        float[] tap = new float[nsf];
        for (int t = 0; t < 3; t++) {
            repeat(exc, es, pitch - 1 + t, pitch, nsf, tap, gainVal[t]);
            for (int i = 0; i < nsf; i++) exc[es + i] += tap[i];
        }
        return pitch;
    }

    // The past excitation before es at the given lag; samples that would come from the
    // subframe itself come from one pitch further back, and past that stay 0.
    private static void repeat(float[] exc, int es, int lag, int pitch, int nsf, float[] out, float g) {
        for (int j = 0; j < nsf; j++) {
            if (j - lag < 0)
                out[j] = g * exc[es + j - lag];
            else if (j - lag - pitch < 0)
                out[j] = g * exc[es + j - lag - pitch];
            else
                out[j] = 0;
        }
    }

    private static float dot(float[] a, float[] b, int len) {
        float s = 0;
        for (int i = 0; i < len; i++) s += a[i] * b[i];
        return s;
    }

    // Codebook values are steps of 1/64 around 0.5.
    private static float gain(int v) {
        return 0.015625F * v + 0.5F;
    }
}
