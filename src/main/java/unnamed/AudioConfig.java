/*
 * Encodes speech frames by linear prediction, using buffers, the mode table and quantised filter
 * state inherited from AudioAnalyzer. init must run once before encode. Each encode slides the
 * buffers by one frame, fits a predictor, picks a mode and writes a header and the filter. The
 * mode is fixed by setQuality, or chosen per frame by rateAnalysis and chooseMode when variable
 * rate or silence detection is on. encodeSubframe then codes the subframes in order; each leaves
 * the synthesis and weighting memories the next subframe and frame start from, so frames must be
 * fed in sequence.
 */
package unnamed;

/**
 * Narrowband speech encoder (code-excited linear prediction, 8000 Hz, frames of 160 samples in
 * four subframes of 40). Each call of encode writes one frame's bits, 43 to 492 by mode, straight
 * after the last; AudioDecoder reads them back. Input runs 80 samples ahead of the frame it codes.
 */
public class AudioConfig extends AudioAnalyzer {

   /** Bits per frame for each of the 16 mode numbers. */
   public static final int[] modeTable = AudioAnalyzer.modeBits;

   // The mode for each quality 0..10 at a fixed rate.
   private static final int[] qualityModes = {1, 8, 2, 3, 3, 4, 4, 5, 5, 6, 7};

   // Variable rate: the least frame quality (see rateAnalysis) that each mode needs at each
   // quality setting 0..10; the values of the Speex encoder (licence in BoardConstants).
   private static final float[][] rateThresholds = {
         {-1.0F, -1.0F, -1.0F, -1.0F, -1.0F, -1.0F, -1.0F, -1.0F, -1.0F, -1.0F, -1.0F},
         {4.0F, 2.5F, 2.0F, 1.2F, 0.5F, 0.0F, -0.5F, -0.7F, -0.8F, -0.9F, -1.0F},
         {10.0F, 6.5F, 5.2F, 4.5F, 3.9F, 3.5F, 3.0F, 2.5F, 2.3F, 1.8F, 1.0F},
         {11.0F, 8.8F, 7.5F, 6.5F, 5.0F, 3.9F, 3.9F, 3.9F, 3.5F, 3.0F, 1.0F},
         {11.0F, 11.0F, 9.9F, 8.5F, 7.0F, 6.0F, 4.5F, 4.0F, 4.0F, 4.0F, 2.0F},
         {11.0F, 11.0F, 11.0F, 11.0F, 9.5F, 8.5F, 8.0F, 7.0F, 6.0F, 5.0F, 3.0F},
         {11.0F, 11.0F, 11.0F, 11.0F, 11.0F, 11.0F, 9.5F, 8.5F, 7.0F, 6.0F, 5.0F},
         {11.0F, 11.0F, 11.0F, 11.0F, 11.0F, 11.0F, 11.0F, 11.0F, 9.8F, 9.5F, 7.5F},
         {7.0F, 4.5F, 3.7F, 3.0F, 2.5F, 2.0F, 1.8F, 1.5F, 1.0F, 0.0F, 0.0F}};

   /**
    * Floor added to frame energy before logs and compared with it in rateAnalysis; init also seeds
    * the noise level and log-energy history from it.
    */
   private static final float MIN_ENERGY = 6000.0F;

   /**
    * When set, chooseMode picks a mode 1..8 from rateThresholds each frame; when clear, fixedMode
    * is used unless silence detection demotes the frame.
    */
   private boolean variableRate;
   private boolean silenceDetection;
   /**
    * Kept as a float so chooseMode can interpolate between two columns of rateThresholds.
    */
   private float rateQuality = 8.0F;
   /**
    * The default 5 is the mode qualityModes gives for quality 7 or 8.
    */
   private int fixedMode = 5;
   private int complexity = 2;
   // Frames sent in the 2 kbps mode as silence in a row.
   private int silentFrames;

   /**
    * Hamming window built in init; multiplies the frame and its lookahead before autocorrelation.
    */
   private float[] analysisWindow;
   /**
    * Gaussian lag window over the n + 1 autocorrelation values, applied before Levinson-Durbin.
    */
   private float[] lagWindow;
   private float[] windowed;
   private float[] autocorr;
   private float[] predictor;
   private float[] reflection;
   /**
    * This frame's pairs as angles in radians; oldLsp holds the last coded frame's, for
    * interpolation.
    */
   private float[] lsp;
   private float[] oldLsp;
   private float[] interpLsp;
   private float[] interpLpc;
   // Perceptually weighted speech, laid out like samples.
   private float[] weighted;
   /**
    * Start of the current frame in weighted, set by init to bufferSize - windowSize.
    */
   private int weightedOffset;
   /**
    * Weighting-filter memory over the reconstructed speech, carried from subframe to subframe.
    */
   private float[] memWeighted;
   /**
    * Weighting-filter memory for the whole-frame weighting that feeds the open-loop pitch search.
    */
   private float[] memWeightedWhole;
   private float[] memResidue;
   /**
    * Scratch copy of a filter memory, so the ringing and target runs leave the real memories
    * untouched.
    */
   private float[] memScratch;
   /**
    * Impulse response of the weighted synthesis filter for the current subframe.
    */
   private float[] response;
   private float[] ringing;
   private float[] target;
   private float[] residue;
   /**
    * Up to six candidate pitch lags and their gains from the open-loop search, best first.
    */
   private int[] peaks = new int[6];
   private float[] peakGains = new float[6];

   // Rate analysis state.
   private float[] logHistory = new float[5];
   /**
    * Slow energy average (0.9 old, 0.1 new) that rateAnalysis compares each loud frame against.
    */
   private float averageEnergy;
   /**
    * Starts at 1 so the first frame's log ratio to it is finite.
    */
   private float lastEnergy = 1.0F;
   private float softPitch;
   /**
    * Last result of rateAnalysis; a falling quality is only allowed halfway toward its new value.
    */
   private float lastQuality;
   /**
    * noiseAccum / noiseWeight is the noise level in units of energy^0.3; both decay by 0.95 per
    * update.
    */
   private float noiseAccum;
   private float noiseWeight;
   /**
    * Consecutive frames classed as noise; reset by any other frame.
    */
   private int noiseFrames;

   /**
    * Sizes come from initialize(), so it runs first; every buffer below is reallocated, so calling
    * init again restarts the encoder.
    */
   public void init() {
      this.initialize();
      int n = this.lpcOrder;
      int nsf = this.subframeSize;
      this.analysisWindow = WindowFunctions.hammingWindow(this.windowSize, nsf);
      this.lagWindow = WindowFunctions.gaussianWindow(n, this.lagFactor);
      this.windowed = new float[this.windowSize];
      this.autocorr = new float[n + 1];
      this.predictor = new float[n];
      this.reflection = new float[n];
      this.lsp = new float[n];
      this.oldLsp = new float[n];
      this.interpLsp = new float[n];
      this.interpLpc = new float[n + 1];
      // Until a filter is found, the flat one: pairs evenly spread.
      for (int i = 0; i < n; i++) {
         // With n of 10, for example, the pairs start at pi/11, 2pi/11, ..., 10pi/11.
         this.oldLsp[i] = (float) (Math.PI * (i + 1) / (n + 1));
         this.lsp[i] = this.oldLsp[i];
      }
      this.weighted = new float[this.bufferSize];
      this.weightedOffset = this.bufferSize - this.windowSize;
      this.memWeighted = new float[n];
      this.memWeightedWhole = new float[n];
      this.memResidue = new float[n];
      this.memScratch = new float[n];
      this.response = new float[nsf];
      this.ringing = new float[nsf];
      this.target = new float[nsf];
      this.residue = new float[nsf];
      // Makes the starting noise level exactly MIN_ENERGY^0.3, because the ratio is 0.05x / 0.05.
      this.noiseAccum = (float) (0.05 * Math.pow(MIN_ENERGY, 0.3));
      this.noiseWeight = 0.05F;
      for (int i = 0; i < this.logHistory.length; i++) {
         // A quiet first frame thus shows no energy change against the history.
         this.logHistory[i] = (float) Math.log(MIN_ENERGY);
      }
   }

   public void setVariableRate(boolean on) {
      this.variableRate = on;
   }

   /**
    * Quality 0 (2 kbps) to 10 (24.6 kbps): the mode at a fixed rate, and the target of the
    * variable rate.
    */
   public void setQuality(float quality) {
      // Clamps to 0..10; the cast below truncates, so quality 7.9 uses qualityModes[7] = 5, and 10
      // uses mode 7.
      if (quality < 0.0F) {
         quality = 0.0F;
      }
      if (quality > 10.0F) {
         quality = 10.0F;
      }
      this.rateQuality = quality;
      this.fixedMode = qualityModes[(int) quality];
      // Also sets the current mode, which encode reads before any chooseMode runs.
      this.type = this.fixedMode;
   }

   /**
    * With silence detection, frames without speech go in the 2 kbps mode.
    */
   public void setSilenceDetection(boolean on) {
      this.silenceDetection = on;
   }

   public int getSampleRate() {
      return 8000;
   }

   /**
    * Codes the frame in (getFrameSize() samples in 16-bit scale) into bits. Returns 0 for a frame
    * without data, else 1.
    */
   public int encode(BitBuffer bits, float[] in) {
      int n = this.lpcOrder;
      int nsf = this.subframeSize;
      // Every buffer slides left by one frame: bufferSize - size values stay as history, and the
      // new frame lands at the end.
      int keep = this.bufferSize - this.size;
      System.arraycopy(this.samples, this.size, this.samples, 0, keep);
      System.arraycopy(in, 0, this.samples, keep, this.size);
      System.arraycopy(this.window, this.size, this.window, 0, keep);
      System.arraycopy(this.weighted, this.size, this.weighted, 0, keep);

      // Linear prediction of the windowed frame and its lookahead.
      for (int i = 0; i < this.windowSize; i++) {
         this.windowed[i] = this.samples[this.sampleOffset + i] * this.analysisWindow[i];
      }
      LinearPrediction.autocorrelation(this.windowed, this.autocorr, n + 1, this.windowSize);
      // Adds 10 to lag 0 and scales it by lpcFloor, raising a noise floor so near-silent input
      // still gives a solvable Levinson-Durbin recursion.
      this.autocorr[0] = (this.autocorr[0] + 10.0F) * this.lpcFloor;
      for (int i = 0; i <= n; i++) {
         this.autocorr[i] *= this.lagWindow[i];
      }
      LinearPrediction.levinsonDurbin(this.predictor, this.autocorr, this.reflection, n);
      this.spectrum[0] = 1.0F;
      System.arraycopy(this.predictor, 0, this.spectrum, 1, n);
      // The root search returns how many of the n pairs it found; on a shortfall it is retried
      // with other search parameters.
      int roots = this.lspSolver.lpcToLsp(this.spectrum, n, this.lsp, 15, 0.2F);
      if (roots != n) {
         roots = this.lspSolver.lpcToLsp(this.spectrum, n, this.lsp, 11, 0.05F);
      }
      if (roots == n) {
         for (int i = 0; i < n; i++) {
            // Found roots are cosines; acos turns them into angles in 0..pi, the form interpolated
            // below.
            this.lsp[i] = (float) Math.acos(this.lsp[i]);
         }
      } else {
         // No stable split: keeps the last filter.
         System.arraycopy(this.oldLsp, 0, this.lsp, 0, n);
      }
      // On the first frame the old filter is set to the new one, so lspDistance is 0 and
      // interpolation blends nothing stale.
      if (this.firstFrame != 0) {
         System.arraycopy(this.lsp, 0, this.oldLsp, 0, n);
      }
      // Squared distance between this frame's pairs and the last; in chooseMode a value above 0.05
      // ends a silence run.
      float lspDistance = 0.0F;
      for (int i = 0; i < n; i++) {
         lspDistance += (this.oldLsp[i] - this.lsp[i]) * (this.oldLsp[i] - this.lsp[i]);
      }

      // Open-loop pitch and gain of the whole frame.
      for (int i = 0; i < n; i++) {
         this.interpLsp[i] = 0.5F * this.oldLsp[i] + 0.5F * this.lsp[i];
      }
      this.toPredictor(this.interpLsp, this.interpLpc);
      ModeSettings mode = this.modes[this.type];
      int olPitch = 0;
      float olPitchCoef = 0.0F;
      // The open-loop search runs only when its result is used: rate choice, a forced pitch gain,
      // or a pitch range. Otherwise olPitch and olPitchCoef stay 0.
      if (mode == null || this.variableRate || this.silenceDetection || mode.forcedPitchGain != 0
            || mode.pitchMargin != -1) {
         AdaptiveFilter.bandwidthExpand(this.gamma1, this.interpLpc, this.weights, n);
         AdaptiveFilter.bandwidthExpand(this.gamma2, this.interpLpc, this.prevWeights, n);
         AdaptiveFilter.runLatticeFilterBlock(this.samples, this.sampleOffset, this.weights, this.prevWeights,
               this.weighted, this.weightedOffset, this.size, n, this.memWeightedWhole, 0);
         PitchEstimator.selectPeaks(this.weighted, this.weightedOffset, this.minPitch, this.maxPitch, this.size,
               this.peaks, this.peakGains, 6);
         olPitch = this.peaks[0];
         olPitchCoef = this.peakGains[0];
         // Prefers a strong lag that divides the best one, against pitch doubling.
         for (int i = 1; i < 6; i++) {
            // Example: best lag 80 with gain 0.6; a candidate at 40 with gain above 0.51 lies
            // within 1 of 80 / 2 and replaces it. Later candidates are checked against the new
            // lag, but the gain stays the best peak's.
            if (this.peakGains[i] > 0.85F * olPitchCoef) {
               for (int d = 2; d <= 5; d++) {
                  if (Math.abs(this.peaks[i] - olPitch / (float) d) <= 1.0F) {
                     olPitch = this.peaks[i];
                     break;
                  }
               }
            }
         }
      }
      // Residual of the frame under the mid-frame filter goes into the excitation buffer;
      // memResidue carries the filter across frames.
      AdaptiveFilter.runAnalysisFilter(this.samples, this.sampleOffset, this.interpLpc, this.window,
            this.windowOffset, this.size, n, this.memResidue);
      float olGain = 0.0F;
      for (int i = 0; i < this.size; i++) {
         olGain += this.window[this.windowOffset + i] * this.window[this.windowOffset + i];
      }
      // RMS of the residual with 1 added under the root, so a silent frame gives 1 and log(olGain)
      // is 0, not undefined.
      olGain = (float) Math.sqrt(1.0F + olGain / this.size);

      if (this.variableRate || this.silenceDetection) {
         // rateAnalysis also updates the noise and energy state, so it runs only when a mode must
         // be chosen.
         this.chooseMode(this.rateAnalysis(in, olPitchCoef), lspDistance);
      }

      // Header: one 0 bit, then the mode in 4 bits.
      bits.writeBits(0, 1);
      bits.writeBits(this.type, 4);
      mode = this.modes[this.type];
      // A mode with no settings writes nothing more: excitation and weighted speech are zeroed,
      // synthesis runs on silence, and firstFrame is set, so the next coded frame starts
      // interpolation from its own filter.
      if (mode == null) {
         for (int i = 0; i < this.size; i++) {
            this.window[this.windowOffset + i] = 0.0F;
            this.weighted[this.weightedOffset + i] = 0.0F;
         }
         for (int i = 0; i < n; i++) {
            this.memWeighted[i] = 0.0F;
         }
         this.firstFrame = 1;
         AdaptiveFilter.runSynthesisFilter(this.window, this.windowOffset, this.smoothed, this.samples,
               this.sampleOffset, this.size, n, this.synthesisMemory);
         return 0;
      }

      mode.lsp.search(this.lsp, this.quantLsp, n, bits);
      if (mode.pitchMargin != -1) {
         // Lag written as an offset from minPitch in 7 bits.
         bits.writeBits(olPitch - this.minPitch, 7);
      }
      if (mode.forcedPitchGain != 0) {
         // Example: olPitchCoef 0.53 gives floor(0.5 + 7.95) = 8, and the gain used from here on
         // is 8 * 0.066667, about 0.533, the quantised value.
         int quant = (int) Math.floor(0.5 + 15 * olPitchCoef);
         quant = Math.max(0, Math.min(15, quant));
         bits.writeBits(quant, 4);
         olPitchCoef = 0.066667F * quant;
      }
      // Log gain in steps of 1/3.5, clamped to 0..31. Example: olGain 20 gives floor(0.5 + 10.49)
      // = 10, so olGain becomes exp(10 / 3.5), about 17.4.
      int qe = (int) Math.floor(0.5 + 3.5 * Math.log(olGain));
      qe = Math.max(0, Math.min(31, qe));
      olGain = (float) Math.exp(qe / 3.5);
      bits.writeBits(qe, 5);
      if (this.type == 1) {
         bits.writeBits(this.silentFrames != 0 ? 15 : 0, 4);
      }
      if (this.firstFrame != 0) {
         System.arraycopy(this.quantLsp, 0, this.oldQuantLsp, 0, n);
      }

      // Order matters: each subframe leaves the synthesis and weighting memories the next one
      // starts from.
      for (int sub = 0; sub < this.subframeCount; sub++) {
         this.encodeSubframe(sub, mode, olPitch, olPitchCoef, olGain, bits);
      }

      System.arraycopy(this.lsp, 0, this.oldLsp, 0, n);
      System.arraycopy(this.quantLsp, 0, this.oldQuantLsp, 0, n);
      this.firstFrame = 0;
      return 1;
   }

   /**
    * Interpolates the filters, subtracts the filters' ringing from the weighted speech to form a
    * target, and codes it with pitch then fixed codebooks. Then it synthesises the result to
    * update synthesisMemory and memWeighted.
    */
   private void encodeSubframe(int sub, ModeSettings mode, int olPitch, float olPitchCoef, float olGain,
         BitBuffer bits) {
      int n = this.lpcOrder;
      int nsf = this.subframeSize;
      int offset = nsf * sub;
      int sp = this.sampleOffset + offset;
      int exc = this.windowOffset + offset;
      int sw = this.weightedOffset + offset;

      // Filters interpolated between the last frame and this one (unquantised and quantised).
      float f = (1.0F + sub) / this.subframeCount;
      for (int i = 0; i < n; i++) {
         this.interpLsp[i] = (1.0F - f) * this.oldLsp[i] + f * this.lsp[i];
         this.interpQuantLsp[i] = (1.0F - f) * this.oldQuantLsp[i] + f * this.quantLsp[i];
      }
      this.toPredictor(this.interpLsp, this.interpLpc);
      this.toPredictor(this.interpQuantLsp, this.smoothed);
      float sign = 1.0F;
      this.bandEnergies[sub] = 0.0F;
      // The alternating sum evaluates the filter polynomial at z = -1, its value at half the
      // sample rate, stored per subframe.
      for (int i = 0; i <= n; i++) {
         this.bandEnergies[sub] += sign * this.smoothed[i];
         sign = -sign;
      }
      AdaptiveFilter.bandwidthExpand(this.gamma1, this.interpLpc, this.weights, n);
      AdaptiveFilter.bandwidthExpand(this.gamma2, this.interpLpc, this.prevWeights, n);

      // Impulse response of the weighted synthesis filter.
      for (int i = 0; i < nsf; i++) {
         this.ringing[i] = 0.0F;
      }
      this.ringing[0] = 1.0F;
      AdaptiveFilter.synthesize(this.ringing, 0, this.smoothed, this.weights, this.prevWeights, this.response,
            nsf, n);

      // Target: the weighted speech less what the filters ring on from the past.
      for (int i = 0; i < nsf; i++) {
         this.ringing[i] = 0.0F;
      }
      // Zero input through copies of the synthesis and weighting memories gives the ringing of
      // past subframes without advancing the real memories.
      System.arraycopy(this.synthesisMemory, 0, this.memScratch, 0, n);
      AdaptiveFilter.runSynthesisFilter(this.ringing, 0, this.smoothed, this.ringing, 0, nsf, n, this.memScratch);
      System.arraycopy(this.memWeighted, 0, this.memScratch, 0, n);
      AdaptiveFilter.runLatticeFilterBlock(this.ringing, 0, this.weights, this.prevWeights, this.ringing, 0, nsf,
            n, this.memScratch, 0);
      System.arraycopy(this.memWeighted, 0, this.memScratch, 0, n);
      AdaptiveFilter.runLatticeFilterBlock(this.samples, sp, this.weights, this.prevWeights, this.weighted, sw,
            nsf, n, this.memScratch, 0);
      for (int i = 0; i < nsf; i++) {
         this.target[i] = this.weighted[sw + i] - this.ringing[i];
         this.window[exc + i] = 0.0F;
      }

      // Adaptive (pitch) part.
      int pitMin = this.minPitch;
      int pitMax = this.maxPitch;
      int margin = mode.pitchMargin;
      // margin > 0 gives 2 * margin lags around olPitch, kept within minPitch..maxPitch; 0 fixes
      // the lag; -1 keeps the full range. Example: margin 2 and olPitch 50 give 49..52.
      if (margin > 0) {
         olPitch = Math.max(this.minPitch + margin - 1, Math.min(this.maxPitch - margin, olPitch));
         pitMin = olPitch - margin + 1;
         pitMax = olPitch + margin;
      } else if (margin == 0) {
         pitMin = olPitch;
         pitMax = olPitch;
      }
      mode.ltp.quantize(this.target, this.weighted, sw, this.smoothed, this.weights, this.prevWeights,
            this.window, exc, pitMin, pitMax, olPitchCoef, n, nsf, bits, this.window, exc, this.response,
            this.complexity);
      // The filtered pitch contribution is removed from the target, leaving what the fixed
      // codebook must match.
      AdaptiveFilter.synthesize(this.window, exc, this.smoothed, this.weights, this.prevWeights, this.residue,
            nsf, n);
      for (int i = 0; i < nsf; i++) {
         this.target[i] -= this.residue[i];
      }

      // Gain of what is left, as a correction of the frame gain.
      AdaptiveFilter.analyze(this.target, 0, this.smoothed, this.weights, this.prevWeights, this.residue, nsf, n);
      float ener = 0.0F;
      for (int i = 0; i < nsf; i++) {
         ener += this.residue[i] * this.residue[i];
      }
      ener = (float) Math.sqrt(0.1F + ener / nsf) / olGain;
      // Three bits pick from eight log levels, one bit from two; any other setting writes no bits
      // and uses a ratio of 1.
      if (mode.subframeGain == 3) {
         int q = NearestSearch.nearestIndex((float) Math.log(ener), lnTable, 8);
         bits.writeBits(q, 3);
         ener = (float) Math.exp(lnTable[q]);
      } else if (mode.subframeGain == 1) {
         int q = NearestSearch.nearestIndex((float) Math.log(ener), gainLimits, 2);
         bits.writeBits(q, 1);
         ener = (float) Math.exp(gainLimits[q]);
      } else {
         ener = 1.0F;
      }
      ener *= olGain;

      // Fixed (innovation) part, searched on the normalised target.
      for (int i = 0; i < nsf; i++) {
         // Dividing by ener lets the codebook search at unit gain; the result is scaled back
         // below.
         this.target[i] /= ener;
         this.frame[offset + i] = 0.0F;
      }
      mode.innovation.quantize(this.target, this.smoothed, this.weights, this.prevWeights, n, nsf, this.frame,
            offset, this.response, bits, this.complexity);
      for (int i = 0; i < nsf; i++) {
         this.frame[offset + i] *= ener;
         this.window[exc + i] += this.frame[offset + i];
      }
      // A second search on the target scaled by 2.2, whose result is added back at ener / 2.2.
      if (mode.doubleCodebook != 0) {
         float[] extra = new float[nsf];
         for (int i = 0; i < nsf; i++) {
            this.target[i] *= 2.2F;
         }
         mode.innovation.quantize(this.target, this.smoothed, this.weights, this.prevWeights, n, nsf, extra, 0,
               this.response, bits, this.complexity);
         for (int i = 0; i < nsf; i++) {
            this.window[exc + i] += extra[i] * ener * (1.0F / 2.2F);
         }
      }

      // What the decoder will make of it, and its weighted form for the next searches.
      AdaptiveFilter.runSynthesisFilter(this.window, exc, this.smoothed, this.samples, sp, nsf, n,
            this.synthesisMemory);
      AdaptiveFilter.runLatticeFilterBlock(this.samples, sp, this.weights, this.prevWeights, this.weighted, sw,
            nsf, n, this.memWeighted, 0);
   }

   // Pairs in radians to prediction coefficients, kept stable.
   private void toPredictor(float[] pairs, float[] lpc) {
      int n = this.lpcOrder;
      SpectralSolver.enforceMargin(pairs, n, 0.002F);
      // lspToLpc works on cosines, while callers keep the pairs as angles.
      float[] cosines = new float[n];
      for (int i = 0; i < n; i++) {
         cosines[i] = (float) Math.cos(pairs[i]);
      }
      this.lspSolver.lspToLpc(cosines, lpc, n);
   }

   private void chooseMode(float quality, float lspDistance) {
      int choice = 0;
      if (this.variableRate) {
         float least = 100.0F;
         // Threshold interpolated between quality columns v and v + 1. Example: rateQuality 8.5
         // and mode 5 give 0.5 * 5.0 + 0.5 * 6.0 = 5.5.
         int v = (int) Math.floor(this.rateQuality);
         // Picks among modes 8 down to 1 the one whose threshold is just below quality; ties keep
         // the higher mode. If quality is at or below every threshold, choice stays 0.
         for (int m = 8; m > 0; m--) {
            float threshold = v == 10 ? rateThresholds[m][v]
                  : (this.rateQuality - v) * rateThresholds[m][v + 1] + (1 + v - this.rateQuality) * rateThresholds[m][v];
            if (quality > threshold && quality - threshold < least) {
               choice = m;
               least = quality - threshold;
            }
         }
      } else if (quality >= 2.0F) {
         choice = this.fixedMode;
      }
      if (choice == 0) {
         // Silence still goes as 2 kbps frames: no frame is left out.
         if (this.silentFrames == 0 || lspDistance > 0.05F || this.dtxEnabled == 0 || this.silentFrames > 20) {
            this.silentFrames = 1;
            choice = 1;
         } else {
            this.silentFrames++;
         }
      } else {
         this.silentFrames = 0;
      }
      this.type = choice;
   }

   /**
    * How much the frame needs (about -1 to 10): loud, rising and voiced frames more, quiet and
    * steady noise less. Also follows the level of the background noise.
    */
   private float rateAnalysis(float[] in, float pitchCoef) {
      // Energy of each half, so a louder second half can raise the quality below.
      int half = this.size / 2;
      float first = 0.0F;
      float second = 0.0F;
      for (int i = 0; i < half; i++) {
         first += in[i] * in[i];
      }
      for (int i = half; i < this.size; i++) {
         second += in[i] * in[i];
      }
      float energy = first + second;
      float logEnergy = (float) Math.log(energy + MIN_ENERGY);
      float change = 0.0F;
      for (int i = 0; i < this.logHistory.length; i++) {
         change += (logEnergy - this.logHistory[i]) * (logEnergy - this.logHistory[i]);
      }
      // Mean squared change of log energy against the last five frames, scaled by 30 and capped at
      // 1.
      change = Math.min(1.0F, change / (30 * this.logHistory.length));
      // Signed square around 0.4: pitch gain 0.9 gives 0.75, and 0.2 gives -0.12.
      float voicing = 3 * (pitchCoef - 0.4F) * Math.abs(pitchCoef - 0.4F);
      this.averageEnergy = 0.9F * this.averageEnergy + 0.1F * energy;

      float noiseLevel = this.noiseAccum / this.noiseWeight;
      float loudness = (float) Math.pow(energy, 0.3);
      // While noiseWeight is still near its start, a frame above the floor resets the accumulator,
      // so the level jumps to this frame's loudness.
      if (this.noiseWeight < 0.06F && energy > MIN_ENERGY) {
         this.noiseAccum = 0.05F * loudness;
      }
      boolean noise = voicing < 0.3F && change < 0.2F && loudness < 1.2F * noiseLevel
            || voicing < 0.3F && change < 0.05F && loudness < 1.5F * noiseLevel
            || voicing < 0.4F && change < 0.05F && loudness < 1.2F * noiseLevel
            || voicing < 0.0F && change < 0.05F;
      if (noise) {
         this.noiseFrames++;
         // Noise frames update the level only after four in a row, capped at three times the
         // level, so one loud frame cannot drag it far.
         if (this.noiseFrames >= 4) {
            this.trackNoise(Math.min(loudness, 3 * noiseLevel));
         }
      } else {
         this.noiseFrames = 0;
      }
      // Any frame quieter than the noise level pulls the estimate down.
      if (loudness < noiseLevel && energy > MIN_ENERGY) {
         this.trackNoise(loudness);
      }

      // Base 7; quiet frames lose up to 2.1 (energy 5000 gives 5.6). Loud frames rise with growth
      // over the last frame and the long average, plus 0.5 when the second half is 1.6 times the
      // first.
      float q = 7.0F;
      if (energy < 30000.0F) {
         q -= energy < 3000.0F ? 2.1F : energy < 10000.0F ? 1.4F : 0.7F;
      } else {
         float shortDiff = (float) Math.log((energy + 1) / (1 + this.lastEnergy));
         float longDiff = (float) Math.log((energy + 1) / (1 + this.averageEnergy));
         longDiff = Math.max(-5.0F, Math.min(2.0F, longDiff));
         q += longDiff > 0 ? 0.6F * longDiff : 0.5F * longDiff;
         if (shortDiff > 0) {
            q += 0.5F * Math.min(5.0F, shortDiff);
         }
         if (second > 1.6F * first) {
            q += 0.5F;
         }
      }
      this.lastEnergy = energy;
      this.softPitch = 0.8F * this.softPitch + 0.2F * pitchCoef;
      // Pitch gains at 0.4 add nothing; a current and smoothed gain of 0.9 add 2.2.
      q += 2.2F * ((pitchCoef - 0.4F) + (this.softPitch - 0.4F));
      if (q < this.lastQuality) {
         q = 0.5F * q + 0.5F * this.lastQuality;
      }
      q = Math.max(4.0F, Math.min(10.0F, q));
      // Grows as log((3 + k) / 3) with k noise frames: 0 at k = 0, about 0.69 at k = 3, where q is
      // also set to 4.
      float noisePenalty = (float) (Math.log(3.0 + this.noiseFrames) - Math.log(3.0));
      if (this.noiseFrames >= 3) {
         q = 4.0F;
      }
      q = Math.max(0.0F, q - noisePenalty);
      if (energy < 60000.0F) {
         if (this.noiseFrames > 2) {
            q -= (energy < 10000.0F ? 1.0F : 0.5F) * noisePenalty;
         }
         // Below energy 60000 a log term lowers q: energy 6000 subtracts about 0.69.
         q = Math.max(0.0F, q) + 0.3F * (float) Math.log(0.0001 + energy / 60000.0);
      }
      q = Math.max(-1.0F, q);
      this.lastQuality = q;
      // Shifts the history one place; the newest log energy sits at index 0.
      System.arraycopy(this.logHistory, 0, this.logHistory, 1, this.logHistory.length - 1);
      this.logHistory[0] = logEnergy;
      return q;
   }

   /**
    * Exponential average with factor 0.95; noiseWeight climbs toward 1 (0.05 to 0.0975 after one
    * call), so dividing by it corrects the early low weight.
    */
   private void trackNoise(float loudness) {
      this.noiseAccum = 0.95F * this.noiseAccum + 0.05F * loudness;
      this.noiseWeight = 0.95F * this.noiseWeight + 0.05F;
   }
}
