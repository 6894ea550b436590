package unnamed;

/**
 * Converts between prediction coefficients and line spectral pairs. The pairs are the roots of
 * the sum and difference polynomials P(z) = A(z) + z^-(p+1) A(1/z) and Q(z) = A(z) - z^-(p+1)
 * A(1/z) on the unit circle; they alternate, the first belongs to P.
 */
public class SpectralSolver {

   /**
    * Finds the pairs of lpc[0..order] (lpc[0] is 1) as cosines, from 1 down to -1, into freq.
    * Each root is bracketed with steps of about delta and then halved steps times. Returns how
    * many were found; fewer than order means the filter could not be split.
    */
   public int lpcToLsp(float[] lpc, int order, float[] freq, int steps, float delta) {
      int m = order / 2;
      float[] p = new float[m + 1];
      float[] q = new float[m + 1];
      p[0] = 1.0F;
      q[0] = 1.0F;
      // Divides out the trivial roots: (1 + 1/z) from P and (1 - 1/z) from Q.
      for (int i = 1; i <= m; i++) {
         p[i] = lpc[i] + lpc[order + 1 - i] - p[i - 1];
         q[i] = lpc[i] - lpc[order + 1 - i] + q[i - 1];
      }
      // The symmetric halves are counted twice in the cosine sum.
      for (int i = 0; i < m; i++) {
         p[i] *= 2;
         q[i] *= 2;
      }

      int roots = 0;
      float xl = 1.0F;
      float xr = 0.0F;
      for (int j = 0; j < order; j++) {
         float[] poly = (j & 1) == 0 ? p : q;
         float yl = cosineSum(poly, xl, m);
         boolean searching = true;
         while (searching && xr >= -1.0F) {
            // Smaller steps near the ends of the range and near a root.
            float step = delta * (1.0F - 0.9F * xl * xl);
            if (Math.abs(yl) < 0.2F)
               step *= 0.5F;
            xr = xl - step;
            float yr = cosineSum(poly, xr, m);
            if (yr * yl < 0.0F) {
               roots++;
               float xm = xl;
               for (int k = 0; k <= steps; k++) {
                  xm = 0.5F * (xl + xr);
                  float ym = cosineSum(poly, xm, m);
                  if (ym * yl > 0.0F) {
                     yl = ym;
                     xl = xm;
                  } else {
                     xr = xm;
                  }
               }
               freq[j] = xm;
               xl = xm;
               searching = false;
            } else {
               yl = yr;
               xl = xr;
            }
         }
      }
      return roots;
   }

   /**
    * Sum of c[k] * T(m - k, x) for k = 0..m, T being the Chebyshev polynomials: the value of a
    * symmetric polynomial at the frequency whose cosine is x.
    */
   private static float cosineSum(float[] c, float x, int m) {
      float sum = c[m];
      float t0 = 1.0F;
      float t1 = x;
      for (int n = 1; n <= m; n++) {
         sum += c[m - n] * t1;
         float t2 = 2 * x * t1 - t0;
         t0 = t1;
         t1 = t2;
      }
      return sum;
   }

   /**
    * Builds lpc[0..order] from the cosines of the pairs (as lpcToLsp gives them).
    */
   public void lspToLpc(float[] cosines, float[] lpc, int order) {
      float[] p = new float[order + 2];
      float[] q = new float[order + 2];
      p[0] = 1.0F;
      q[0] = 1.0F;
      int len = 1;
      for (int i = 0; i < order; i += 2) {
         multiply(p, len, cosines[i]);
         multiply(q, len, cosines[i + 1]);
         len += 2;
      }
      // Puts back the trivial roots.
      for (int k = len; k > 0; k--) {
         p[k] += p[k - 1];
         q[k] -= q[k - 1];
      }
      for (int k = 0; k <= order; k++)
         lpc[k] = 0.5F * (p[k] + q[k]);
   }

   // Multiplies the len coefficients of poly by 1 - 2x/z + 1/z^2.
   private static void multiply(float[] poly, int len, float x) {
      for (int k = len + 1; k >= 0; k--) {
         float v = poly[k];
         if (k >= 1)
            v -= 2 * x * poly[k - 1];
         if (k >= 2)
            v += poly[k - 2];
         poly[k] = v;
      }
   }

   /**
    * Keeps the pairs (in radians) at least margin apart and away from 0 and pi, so the filter
    * stays stable.
    */
   public static void enforceMargin(float[] lsp, int len, float margin) {
      if (lsp[0] < margin)
         lsp[0] = margin;
      if (lsp[len - 1] > (float) Math.PI - margin)
         lsp[len - 1] = (float) Math.PI - margin;
      for (int i = 1; i < len - 1; i++) {
         if (lsp[i] < lsp[i - 1] + margin)
            lsp[i] = lsp[i - 1] + margin;
         if (lsp[i] > lsp[i + 1] - margin)
            lsp[i] = 0.5F * (lsp[i] + lsp[i + 1] - margin);
      }
   }
}
