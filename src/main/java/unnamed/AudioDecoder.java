/*
 * Decodes one speech frame per decode call and keeps state between calls, so frames must be
 * decoded in stream order after init. It first skips up to two wideband layers and any in-band or
 * user requests, stopping at a narrowband mode from 0 to 8. A mode with no settings yields noise.
 * Any other mode yields line spectral pairs, pitch and gain, then an excitation per subframe. Each
 * subframe's excitation is comb filtered and passed through a synthesis filter built from LSPs
 * interpolated between the previous and current frame.
 */
package unnamed;

/**
 * Narrowband speech decoder (8000 Hz, frames of 160 samples in four subframes of 40): reads the
 * frames that AudioConfig writes and gives 16-bit scaled samples. Frames follow each other without
 * byte alignment.
 */
public class AudioDecoder extends AudioAnalyzer {

   // In-band requests (mode 14) are read and skipped.
   private final ValueReader requests = new ValueReader(new AudioSettings());
   /**
    * Filled by ltp.unquantize for each subframe and read by the comb post-filter in the same
    * subframe.
    */
   private final float[] pitchGains = new float[3];

   public void init() {
      this.initialize();
      this.postFilter.reset();
   }

   /**
    * Decodes one frame into out (getFrameSize() samples). Returns 0, -1 for the end-of-stream
    * mode and -2 for a corrupt frame.
    */
   public int decode(BitBuffer bits, float[] out) {
      int m;
      do {
         // Skips wideband layers (at most two): a set bit, 3 bits of layer mode, then its bits.
         int layers = 0;
         while (bits.readBits(1) != 0) {
            if (++layers > 2) {
               return -2;
            }
            // The table entry less 4 is the number of bits skipped; a negative result rejects the
            // frame as corrupt.
            int skip = ScoredItem.thresholds[bits.readBits(3)] - 4;
            if (skip < 0) {
               return -2;
            }
            bits.skipBits(skip);
         }
         // Modes 13 and 14 are consumed and the loop reads another mode; 9 to 12 are corrupt.
         m = bits.readBits(4);
         if (m == 15) {
            return -1;
         } else if (m == 14) {
            this.requests.readValue(bits);
         } else if (m == 13) {
            // A user request: 4 bits of length in bytes, then 5 bits and the bytes.
            bits.skipBits(5 + 8 * bits.readBits(4));
         } else if (m > 8) {
            return -2;
         }
      } while (m > 8);
      this.type = m;

      int n = this.lpcOrder;
      int nsf = this.subframeSize;
      // Shifts the excitation history back by one frame, so past excitation stays in window before
      // windowOffset for the pitch predictor.
      System.arraycopy(this.window, this.size, this.window, 0, this.bufferSize - this.size);

      ModeSettings mode = this.modes[m];
      if (mode == null) {
         // No data: noise as loud as the last innovation through a widened last filter.
         AdaptiveFilter.bandwidthExpand(0.93F, this.smoothed, this.weights, n);
         // level is the RMS of the last decoded innovation; the noise is uniform within
         // ±1.5·level, so level 100 gives samples in [-150, 150).
         float level = 0.0F;
         for (int i = 0; i < this.size; i++) {
            level += this.frame[i] * this.frame[i];
         }
         level = (float) Math.sqrt(level / this.size);
         for (int i = 0; i < this.size; i++) {
            this.window[this.windowOffset + i] = (float) (3.0F * level * (Math.random() - 0.5));
         }
         // Makes the next coded frame start from its own LSPs rather than interpolating from ones
         // that are now stale.
         this.firstFrame = 1;
         AdaptiveFilter.runSynthesisFilter(this.window, this.windowOffset, this.weights, this.samples,
               this.sampleOffset, this.size, n, this.synthesisMemory);
         System.arraycopy(this.samples, this.sampleOffset, out, 0, this.size);
         return 0;
      }

      mode.lsp.encode(this.quantLsp, n, bits);
      if (this.firstFrame != 0) {
         System.arraycopy(this.quantLsp, 0, this.oldQuantLsp, 0, n);
      }
      int olPitch = 0;
      float olPitchCoef = 0.0F;
      if (mode.pitchMargin != -1) {
         // Open-loop pitch spans minPitch to minPitch+127; when the mode sends none, it stays 0.
         olPitch = this.minPitch + bits.readBits(7);
      }
      if (mode.forcedPitchGain != 0) {
         // 4 bits times roughly 1/15 give a coefficient from 0 to about 1.
         olPitchCoef = 0.066667F * bits.readBits(4);
      }
      // Gain exp(q/3.5): q=0 gives 1, q=7 gives about 7.39, and q=31 gives about 7000.
      float olGain = (float) Math.exp(bits.readBits(5) / 3.5);
      if (m == 1) {
         // Only mode 1 carries these 4 bits; all ones enables dtxEnabled.
         this.dtxEnabled = bits.readBits(4) == 15 ? 1 : 0;
      } else {
         this.dtxEnabled = 0;
      }

      for (int sub = 0; sub < this.subframeCount; sub++) {
         int offset = nsf * sub;
         int exc = this.windowOffset + offset;
         int sp = this.sampleOffset + offset;
         for (int i = 0; i < nsf; i++) {
            this.window[exc + i] = 0.0F;
         }

         // Adaptive (pitch) part.
         int pitMin = this.minPitch;
         // Sets the lowest lag the pitch codebook may use: with olPitch 60 and margin 4, pitMin is
         // 57, never below minPitch; margin 0 pins it to olPitch.
         if (mode.pitchMargin > 0) {
            pitMin = Math.max(olPitch - mode.pitchMargin + 1, this.minPitch);
         } else if (mode.pitchMargin == 0) {
            pitMin = olPitch;
         }
         int pitch = mode.ltp.unquantize(this.window, exc, pitMin, olPitchCoef, nsf, this.pitchGains, bits, 0,
               offset, 0.0F);

         // Fixed (innovation) part, scaled by the frame gain and the subframe correction.
         float ener = olGain;
         if (mode.subframeGain == 3) {
            ener *= (float) Math.exp(lnTable[bits.readBits(3)]);
         } else if (mode.subframeGain == 1) {
            ener *= (float) Math.exp(gainLimits[bits.readBits(1)]);
         }
         for (int i = 0; i < nsf; i++) {
            // frame keeps the scaled innovation after decoding; vocode and the no-data path both
            // read it.
            this.frame[offset + i] = 0.0F;
         }
         mode.innovation.unquantize(this.frame, offset, nsf, bits);
         for (int i = 0; i < nsf; i++) {
            this.frame[offset + i] *= ener;
         }
         if (m == 1) {
            // vocode clears this subframe's excitation first, so mode 1 drops the pitch part
            // decoded above.
            this.vocode(exc, offset, olPitch, olPitchCoef, olGain);
         } else {
            for (int i = 0; i < nsf; i++) {
               this.window[exc + i] += this.frame[offset + i];
            }
         }
         if (mode.doubleCodebook != 0) {
            float[] extra = new float[nsf];
            mode.innovation.unquantize(extra, 0, nsf, bits);
            for (int i = 0; i < nsf; i++) {
               // The second codebook adds at 1/2.2 of the subframe gain.
               this.window[exc + i] += extra[i] * ener * (1.0F / 2.2F);
            }
         }

         // Pitch comb filter, then the interpolated synthesis filter with formant enhancement.
         if (mode.combGain > 0) {
            this.postFilter.applyPostFilter(this.window, exc, this.samples, sp, nsf, pitch, this.pitchGains,
                  mode.combGain);
         } else {
            System.arraycopy(this.window, exc, this.samples, sp, nsf);
         }
         // With four subframes f is 0.25, 0.5, 0.75 and 1, so the last subframe uses this frame's
         // LSPs alone.
         float f = (1.0F + sub) / this.subframeCount;
         for (int i = 0; i < n; i++) {
            this.interpQuantLsp[i] = (1.0F - f) * this.oldQuantLsp[i] + f * this.quantLsp[i];
         }
         SpectralSolver.enforceMargin(this.interpQuantLsp, n, 0.002F);
         for (int i = 0; i < n; i++) {
            this.interpQuantLsp[i] = (float) Math.cos(this.interpQuantLsp[i]);
         }
         this.lspSolver.lspToLpc(this.interpQuantLsp, this.smoothed, n);

         float r = 0.9F;
         float k1 = mode.enhanceDen;
         float k2 = mode.enhanceNum;
         // For example, r 0.9, k1 0.9 and k2 0.6 give k3 = (1 − 0.19/0.46)/0.9 ≈ 0.652.
         float k3 = (1.0F - (1.0F - r * k1) / (1.0F - r * k2)) / r;
         AdaptiveFilter.bandwidthExpand(k1, this.smoothed, this.weights, n);
         AdaptiveFilter.bandwidthExpand(k2, this.smoothed, this.prevWeights, n);
         AdaptiveFilter.bandwidthExpand(k3, this.smoothed, this.scratchWeights, n);
         float sign = 1.0F;
         this.bandEnergies[sub] = 0.0F;
         // Alternating sum of the LPC coefficients, that is A(z) evaluated at z = −1, the filter's
         // value at the Nyquist frequency.
         for (int i = 0; i <= n; i++) {
            this.bandEnergies[sub] += sign * this.smoothed[i];
            sign = -sign;
         }
         // Two in-place passes over the subframe, sharing synthesisMemory: first with prevWeights
         // and weights, then with scratchWeights and smoothed.
         AdaptiveFilter.runLatticeFilter(this.samples, sp, this.prevWeights, this.weights, nsf, n,
               this.synthesisMemory, n);
         AdaptiveFilter.runLatticeFilter(this.samples, sp, this.scratchWeights, this.smoothed, nsf, n,
               this.synthesisMemory, 0);
      }

      System.arraycopy(this.samples, this.sampleOffset, out, 0, this.size);
      // The next frame interpolates from these LSPs.
      System.arraycopy(this.quantLsp, 0, this.oldQuantLsp, 0, n);
      this.firstFrame = 0;
      return 0;
   }

   // The 2 kbps mode: pulses at the frame's pitch mixed with the noise innovation by voicing.
   private void vocode(int exc, int offset, int olPitch, float olPitchCoef, float olGain) {
      int nsf = this.subframeSize;
      for (int i = 0; i < nsf; i++) {
         this.window[exc + i] = 0.0F;
      }
      // Places a pulse every olPitch samples; pulseOffset carries the phase across subframes and
      // frames, and negative offsets are skipped.
      while (this.pulseOffset < nsf) {
         if (this.pulseOffset >= 0) {
            // Pulse height grows with the period: a pitch of 64 gives 8.
            this.window[exc + this.pulseOffset] = (float) Math.sqrt(olPitch);
         }
         this.pulseOffset += olPitch;
      }
      this.pulseOffset -= nsf;
      // Voicing g is clamped to [0, 1]: a coefficient of 0.6 gives 0.5, 0.85 or above gives 1, and
      // 0.35 or below gives 0.
      float g = 0.5F + 2.0F * (olPitchCoef - 0.6F);
      if (g < 0.0F) {
         g = 0.0F;
      }
      if (g > 1.0F) {
         g = 1.0F;
      }
      for (int i = 0; i < nsf; i++) {
         float pulse = this.window[exc + i];
         float innov = this.frame[offset + i];
         // The voiced share mixes the current and previous pulse with the innovation's change; the
         // unvoiced share (1−g) is the plain innovation.
         float v = 0.8F * g * pulse * olGain + 0.6F * g * this.lastPulse * olGain + 0.5F * g * innov
               - 0.5F * g * this.lastInnovation + (1.0F - g) * innov;
         this.lastPulse = pulse;
         this.lastInnovation = innov;
         // A slow running mean (0.95 decay) is subtracted to keep the excitation free of DC.
         this.excitationMean = 0.95F * this.excitationMean + 0.05F * v;
         this.window[exc + i] = v - this.excitationMean;
      }
   }
}
