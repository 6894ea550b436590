package unnamed;

/**
 * What one coding mode uses: how the pitch is sent, whether the subframes carry a gain, the three
 * quantisers, the decoder's enhancement factors and the bits per frame.
 */
public class ModeSettings {

   /** -1: a pitch for each subframe; else one pitch per frame, searched within this margin. */
   public final int pitchMargin;
   /** Non-zero: the frame sends one pitch gain (4 bits) for all subframes. */
   public final int forcedPitchGain;
   /** Bits of gain correction for each subframe: 0, 1 or 3. */
   public final int subframeGain;
   /** Non-zero: a second innovation search refines the first. */
   public final int doubleCodebook;
   public final VectorQuantizer lsp;
   public final PitchEstimator ltp;
   public final VectorCodec innovation;
   /** Bandwidth factors of the decoder's formant enhancement. */
   public final float enhanceDen;
   public final float enhanceNum;
   /** Strength of the decoder's pitch comb filter; not above 0 turns it off. */
   public final float combGain;
   public final int bitsPerFrame;

   public ModeSettings(int pitchMargin, int forcedPitchGain, int subframeGain, int doubleCodebook,
         VectorQuantizer lsp, PitchEstimator ltp, VectorCodec innovation, float enhanceDen, float enhanceNum,
         float combGain, int bitsPerFrame) {
      this.pitchMargin = pitchMargin;
      this.forcedPitchGain = forcedPitchGain;
      this.subframeGain = subframeGain;
      this.doubleCodebook = doubleCodebook;
      this.lsp = lsp;
      this.ltp = ltp;
      this.innovation = innovation;
      this.enhanceDen = enhanceDen;
      this.enhanceNum = enhanceNum;
      this.combGain = combGain;
      this.bitsPerFrame = bitsPerFrame;
   }
}
