/*
 * Filters blocks of float samples. The static helpers scale LPC coefficients and run pole-zero,
 * all-pole and all-zero recurrences; each keeps its delay state in a caller-supplied mem array.
 * synthesize and analyze chain a pole-zero pass into a second all-pole or all-zero pass, using
 * fresh zeroed state on every call. applyPostFilter is the only stateful routine. It adds a
 * three-tap lagged prediction to the input, cross-fading from the previous call's coefficients and
 * lag to the current ones, then eases the output level toward the input energy. Until reset runs,
 * gain is 0, so output fades in from silence.
 */
package unnamed;

public class AdaptiveFilter
{
    private float[] history = new float[1024];
    /**
     * Lag from the previous applyPostFilter call, used for the fading-out half of the cross-fade.
     */
    private int lag;
    /**
     * Smoothed output gain, carried across applyPostFilter calls.
     */
    private float gain;
    /**
     * The three taps passed to the previous applyPostFilter call; they are blended out over the
     * next block.
     */
    private float[] prevCoeffs = new float[3];

    public void reset() {
         prevCoeffs[0] = prevCoeffs[1] = prevCoeffs[2] = 0;
         gain = 1.0f;
         lag = 0;
    }

    /**
     * Multiplies coefficient i by gamma to the power i over order_+1 entries; for example, gamma
     * 0.9 gives factors 1, 0.9, 0.81 and so on. out_coeffs may be the same array as lpc, because
     * each element is read before it is written.
     */
    public static final void bandwidthExpand(
            float gamma,
            float[] lpc,
            float[] out_coeffs,
            int order_)
    {
        int i, order;
        float chirp;

        /*
         *  This method performs a bandwidth expansion on the LPC
         *  filter coefficients.
         */

        chirp = 1.0f;
        order = order_;
        for (i=0;i<order+1;i++) {
            out_coeffs[i] = chirp * lpc[i];
            chirp *= gamma;
        }
    }

    /**
     * Transposed direct-form recurrence: each output is num[0]*x plus the first delayed partial
     * sum, and then every sum shifts down one slot. num and den need order_+1 entries; den[0] is
     * never read, so it is taken as 1.
     */
    public static final void runLatticeFilter(
            float[] x, int x_off,
            float[] num,
            float[] den,
            int len,
            int order_,
            float[] mem, int mem_off)
    {
        // pole-zero filter num/den, applied in place on x
        for (int t=0; t<len; t++) {
            float xi = x[x_off+t];
            // The output uses state left by the previous sample, so the state must be updated only
            // after this line.
            x[x_off+t] = num[0]*xi + mem[mem_off+0];
            float yi = x[x_off+t];
            for (int j=0; j<order_-1; j++) {
                mem[mem_off+j] = mem[mem_off+j+1] + num[j+1]*xi - den[j+1]*yi;
            }
            // The top slot has no higher neighbour to shift in, so it takes only the newest
            // products.
            mem[mem_off+order_-1] = num[order_]*xi - den[order_]*yi;
        }
    }

    /**
     * Same recurrence as runLatticeFilter, but it reads from in and writes to out. Keeping mem
     * between calls lets consecutive blocks join without a discontinuity.
     */
    public static final void runLatticeFilterBlock(
                final float[] in,
                final int in_off,
                final float[] num,
                final float[] den,
                final float[] out,
                final int out_off,
                final int len,
                final int order_,
                final float[] mem,
                final int mem_off)
    {
        // pole-zero filter num/den from in to out
        for (int t=0; t<len; t++) {
            float xi = in[in_off+t];
            out[out_off+t] = num[0]*xi + mem[mem_off];
            float yi = out[out_off+t];
            for (int j=0; j<order_-1; j++) {
                mem[mem_off+j] = mem[mem_off+j+1] + num[j+1]*xi - den[j+1]*yi;
            }
            mem[mem_off+order_-1] = num[order_]*xi - den[order_]*yi;
        }
    }

    /**
     * All-pole recurrence with den[0] taken as 1 and never read. order_ must be at least 1,
     * because the last state slot is mem[order_-1].
     */
    public static final void runSynthesisFilter(
                float[] in, int in_off,
                float[] den,
                float[] out, int out_off,
                final int len,
                final int order_,
                float[] mem)
    {
       // all-pole filter 1/den
       for(int i = 0; i < len; i++) {
          out[out_off+i] = in[in_off+i] + mem[0];
          for(int j = 0; j < order_-1; j++) {
              mem[j] = mem[j+1] - den[j+1]*out[out_off+i];
          }
          mem[order_-1] = -den[order_]*out[out_off+i];
       }
    }

    /**
     * All-zero (FIR) recurrence: each output is num[0]*x plus the shifted sums of earlier inputs
     * times num.
     */
    public static final void runAnalysisFilter(
            float[] in, int in_off,
            float[] num,
            float[] out, int out_off,
            final int len,
            final int order_,
            float[] mem)
    {
       // all-zero filter num
       for(int i = 0; i < len; i++) {
          float xi = in[in_off+i];
          out[out_off+i] = num[0]*xi + mem[0];
          for(int j = 0; j < order_-1; j++) {
              mem[j] = mem[j+1] + num[j+1]*xi;
          }
          mem[order_-1] = num[order_]*xi;
       }
    }



    public static final void synthesize(
            float[] in,
            int in_off,
            float[] den,
            float[] num,
            float[] den2,
            float[] out,
            final int len,
            final int order_ )
    {
        // State is allocated per call, so nothing carries over between calls to synthesize.
        float mem[] = new float[order_];

        runLatticeFilterBlock(in,in_off,num,den,out,0,len,order_,mem,0);

        // Zeroed so that the first stage's leftover state does not leak into the second stage.
        for(int i = 0; i < order_; i++ ) {
            mem[i] = 0.0f;
        }

        // Runs in place on out, which works because each sample is read before it is overwritten.
        runSynthesisFilter(out,0,den2,
                out,0,
                len,order_,mem);

    }

    public static final void analyze(
            final float[] in,
            final int in_off,
            final float[] num,
            final float[] den,
            final float[] num2,
            final float[] out,
            final int len,
            final int order_ )
    {
        float mem[] = new float[order_];

        runLatticeFilterBlock(in,in_off,num,den,out,0,len,order_,mem,0);
        for(int i = 0; i < order_; i++ ) {
            mem[i] = 0.0f;
        }
        // Works in place on out for the same reason: xi is read before out[i] is written.
        runAnalysisFilter(out,0,num2,
                out,0,
                len,order_,mem);
    }

    /**
     * Needs lag+1 samples of history before in_off, for both the current and the previous lag,
     * because the taps read j-lag-1 up to j-lag+1.
     */
    public void applyPostFilter(
            final float[] in_speech,
            final int in_off,
            final float[] out_speech,
            final int out_off,
            final int in_nsamp,
            final int lag,
            float[] lpc,
            float alpha)
    {

      float energy_in = 0.0f;
      float energy_out = 0.0f;

      for(int i=in_off;i<in_off+in_nsamp;i++) {
          energy_in += in_speech[i]*in_speech[i];
      }

      // Half the absolute sum of all six taps. For example, taps of 0.5 now and before give 1.5,
      // which is above 1.3, so alpha shrinks by 1.3/1.5 ≈ 0.87.
      float total_filter_power =
               0.5f *
              Math.abs(lpc[0]+lpc[1]+lpc[2]+
                       prevCoeffs[0]+
                       prevCoeffs[1]+
                       prevCoeffs[2] );

      if( total_filter_power > 1.3f ) {
          alpha *= 1.3f/total_filter_power;
      }

      // Weak predictors are damped further: a power of 0.25 halves alpha, and 0 removes the
      // prediction entirely.
      if( total_filter_power < 0.5f ) {
          alpha *= (total_filter_power * 2.0f);
      }

      // Weight for current coefficients
      // [0,1] linear increase from previous coeffs

      float weight = 0.0f;
      // The weight ramps from 1/n up to about 1, so the last sample uses almost only the current
      // taps. With in_nsamp 0 this value is infinite, but every loop then runs zero times.
      float dweight = 1.0f/in_nsamp;

      for(int i=0, j=in_off; i<in_nsamp; i++, j++) {

          weight += dweight;

          out_speech[out_off+i] =
                  in_speech[j] +
                  alpha * weight *
                 (lpc[0] * in_speech[j-lag+1] +
                 lpc[1] * in_speech[j-lag] +
                 lpc[2] * in_speech[j-lag-1] ) +
                  alpha *(1.0f - weight) *
                 (prevCoeffs[0] * in_speech[j-this.lag+1] +
                  prevCoeffs[1] * in_speech[j-this.lag] +
                  prevCoeffs[2] * in_speech[j-this.lag-1] );
      }

      // Stored only after the loop, so the loop above still saw the previous values.
      prevCoeffs[0] = lpc[0];
      prevCoeffs[1] = lpc[1];
      prevCoeffs[2] = lpc[2];

      this.lag = lag;

      for(int i=out_off;i<out_off+in_nsamp;i++) {
          energy_out += out_speech[i]*out_speech[i];
      }

      // Scale the signal to OVERALL the same level as before
      float outgain = (float)Math.sqrt( energy_in / (0.1f+energy_out));

      // Clamped to [0.5, 1], so this step can attenuate but never amplify.
      if( outgain < 0.5f )
          outgain = 0.5f;
      if( outgain > 1.0f )
          outgain = 1.0f;

      for(int i=out_off;i<out_off+in_nsamp;i++) {
          // smoothed fade up / fade down
          gain = 0.96f * gain + 0.04f * outgain;
          out_speech[i] *= gain;
      }

    }
}
