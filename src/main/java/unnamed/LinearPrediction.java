package unnamed;

public class LinearPrediction {
    /**
     * This function runs the Levinson-Durbin algorithm to compute the
     * prediction coefficients. You provide it with the auto-correlation array,
     * and it returns the filter coefficients (a) and reflection coefficients,
     * and the total error (variance of the sequence). The error array must
     * have a size at least as large as m.
     *
     * @return The variance.
     * @param a
     *            The coefficients will be stored in this array
     * @param r
     *            The input autocorrelation array
     * @param e
     *            The error array (reflection coefficients)
     * @param m
     *            The number of reflection coefficients
     */
    public static float levinsonDurbin (float[] a, float[] r, float[] e,
        int m) {
        int i,j;
        // r must hold at least m + 1 values, and a and e at least m.
        float lastError = r[0];

        // Special Case - Whole sequence has zero value
        if (r[0] == 0.0) {
            for (i = 0; i < m; i++)
                e[i] = 0.0f;
            return 0.0f;
        }

        for (i = 0; i < m; i++) {
            float k = -r[i + 1];
            for (j = 0;j < i; j++)
                k -= a[j] * r[i - j];
            k /= lastError;
            e[i] = k;
            a[i] = k;

            int i2 = i / 2;
            // Updates a[j] and a[i-1-j] as a pair, using bak so both use old values. For odd i the
            // middle entry is scaled alone: with i = 3, the pair is (0, 2) and a[1] becomes a[1] *
            // (1 + k).
            for (j = 0; j < i2; j++) {
                float bak = a[j];
                a[j] += k * a[i - 1 - j];
                a[i - 1 - j] += k * bak;
            }
            if ((i % 2) != 0)
                a[j] += a[j] * k;

            // Each order shrinks the error by 1 - k*k; k = 0.5 keeps 75%.
            lastError = (float) (lastError * (1.0 - k * k));
        }
        return lastError;
    }

    /**
     * This function computes the autocorrelation of an array of floats. This
     * implementation uses a simple cross-product loop to compute the terms, so
     * its runtime increases as n^2. For large datasets you should use FFT's,
     * which run in n*log(n) time.
     *
     * @param dat
     *            The input array
     * @param out
     *            The output array, should be of size m
     * @param m
     *            Number of autocorelation coefficients to compute
     * @param n
     *            Length of input array
     */
    public static void autocorrelation (float[] dat, float[] out, int m, int n) {
        int l;
        int k = m;

        // Lags run from m-1 down to 0 and are not normalized. With dat = {1, 2}, m = n = 2: out[0]
        // = 5 and out[1] = 2.
        while (k-- > 0) {
            float sum = 0.0f;
            for (l = k; l < n; l++)
                sum += dat[l] * dat[l - k];
            out[k] = sum;
        }

    }

}
