/*
 * Declares quantize and unquantize for subclasses. selectPeaks scores every lag in a range by how
 * well the window that far back correlates with the window at pos, and keeps the best lags with a
 * gain for each.
 */
package unnamed;

public abstract class PitchEstimator {
    public abstract int quantize(float[] pcm, float[] recent, int pos, float[] zbuf, float[] tmpA, float[] winbuf,
                                     float[] tmpB, int frameCount, int budget, int decRate, float dropThresh, int minLag,
                                     int maxLag, BitBuffer bits, float[] gains, int minGains, float[] dest, int dstMax);

    public abstract int unquantize(float[] w, int pos, int n, float prevEnergy, int off, float[] buf, BitBuffer out,
                                    int start, int count, float limit);

    protected static float dotProduct(float[] a, int off1, float[] b, int off2, int len) {
        float s0 = 0, s1 = 0, s2 = 0, s3 = 0;
        // Consumes len in groups of four with no tail step, so len 6 reads offsets 0 through 7 of
        // both arrays.
        for (int i = 0; i < len; i += 4) {
            s0 += a[off1 + i    ] * b[off2 + i    ];
            s1 += a[off1 + i + 1] * b[off2 + i + 1];
            s2 += a[off1 + i + 2] * b[off2 + i + 2];
            s3 += a[off1 + i + 3] * b[off2 + i + 3];
        }
        return s0 + s1 + s2 + s3;
    }

    /**
     * Select the top 'count' lag peaks in the range [minLag, maxLag].
     * Results are stored in peakIndex[] and gain[] arrays, ordered by descending score.
     */
    protected static void selectPeaks(float[] win, int pos, int minLag, int maxLag, int window,
                                      int[] peakIndex, float[] gain, int count) {
        float[] topScores = new float[count];
        float[] dots = new float[maxLag - minLag + 1];
        // Has one more slot than there are lags because the recurrence below writes one step past
        // maxLag.
        float[] energies = new float[maxLag - minLag + 2];
        float[] scores = new float[maxLag - minLag + 1];

        for (int k = 0; k < count; k++) {
            topScores[k] = -1;
            gain[k] = 0;
        }

        energies[0] = dotProduct(win, pos - minLag, win, pos - minLag, window);
        float refEnergy = dotProduct(win, pos, win, pos, window);

        // energies[k] is the energy of the window k + minLag samples before pos; each step moves
        // the window back one sample, adding the sample that enters and subtracting the one that
        // leaves.
        for (int lag = minLag; lag <= maxLag; lag++)
            energies[lag - minLag + 1] = energies[lag - minLag]
                    + win[pos - lag - 1] * win[pos - lag - 1]
                    - win[pos - lag + window - 1] * win[pos - lag + window - 1];

        for (int lag = minLag; lag <= maxLag; lag++) {
            dots[lag - minLag] = 0;
            scores[lag - minLag] = 0;
        }

        for (int lag = minLag; lag <= maxLag; lag++) {
            dots[lag - minLag] = dotProduct(win, pos, win, pos - lag, window);
            // The +1 keeps silent windows finite; a score is never negative, so it always beats
            // the initial -1.
            scores[lag - minLag] = dots[lag - minLag] * dots[lag - minLag] / (energies[lag - minLag] + 1);
        }

        for (int lag = minLag; lag <= maxLag; lag++) {
            if (scores[lag - minLag] > topScores[count - 1]) {
                float g1 = dots[lag - minLag] / (energies[lag - minLag] + 10);
                // g2 is the geometric mean of g1 and the correlation scaled by refEnergy, held
                // between 0 and g1, so a negative correlation gives gain 0.
                float g2 = (float) Math.sqrt(g1 * dots[lag - minLag] / (refEnergy + 10));
                if (g2 > g1) g2 = g1;
                if (g2 < 0) g2 = 0;
                for (int k = 0; k < count; k++) {
                    // Insertion keeps descending order and drops the last entry; on ties the
                    // smaller lag stays ahead.
                    if (scores[lag - minLag] > topScores[k]) {
                        for (int s = count - 1; s > k; s--) {
                            topScores[s] = topScores[s - 1];
                            peakIndex[s] = peakIndex[s - 1];
                            gain[s] = gain[s - 1];
                        }
                        topScores[k] = scores[lag - minLag];
                        peakIndex[k] = lag;
                        gain[k] = g2;
                        break;
                    }
                }
            }
        }
    }
}
