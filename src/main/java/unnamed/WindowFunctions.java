package unnamed;

/**
 * A class of functions that compute the coefficients of various window functions.
 *
 */
public class WindowFunctions {
    /**
     * Create a Hamming window.
     *
     * @param n
     *            total width of window
     * @param s
     *            scale of the rising and falling parts of the window
     */
    public static float[] hammingWindow (int n, int s) {
        // the rising part spans 3.5 * s samples and the falling part 2.5 * s
        int a1 = 7 * s / 2;
        // Integer division truncates: s = 3 gives a1 = 10 and a2 = 7.
        int a2 = 5 * s / 2;
        float w[] = new float[n];
        int i;
        // Rises from 0.08 at i = 0 toward 1.0; the second loop falls from 1.0 toward 0.08.
        for (i = 0; i < a1; i++) {
            w[i] =
                (float) (0.54 - 0.46 * Math.cos (Math.PI * i / a1));
        }
        for (i = 0; i < a2; i++) {
            w[i + a1] =
                (float) (0.54 + 0.46 * Math.cos (Math.PI * i / a2));
        }
        // Only the first a1 + a2 entries are set and the rest stay 0. n smaller than a1 + a2
        // throws.
        return w;
    }

    /**
     * Creates a gaussian() window.
     *
     * @param n
     *            total length of window, length of return array is n + 1
     * @param mu
     *            width factor of the curve
     */
    public static float[] gaussianWindow (int n, float mu) {
        float[] w = new float[n+1];
        int i;
        // w[0] is 1 and later values fall off; only one side of the curve is stored.
        for (i = 0; i < n+1; i++) {
            w[i] =
                (float) Math.exp (-0.5 * (2 * Math.PI * mu * i)
                           * (2 * Math.PI * mu * i));
        }
        return w;
    }
}
