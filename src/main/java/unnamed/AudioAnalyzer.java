/*
 * Holds the fixed tables, mode settings and working buffers of a frame-based analyzer. initialize
 * builds the mode table, sets type to 5 and calls allocate with a 160-sample frame, 40-sample
 * subframes, order 10 and a 640-slot buffer. allocate derives the window length, subframe count
 * and buffer offsets from those sizes, and sizes each per-order array from lpcOrder.
 */
package unnamed;

public class AudioAnalyzer implements BoardConstants {

   // Bits per frame for each mode, indexed by mode number
   public static final int[] modeBits = {5, 43, 119, 160, 220, 300, 364, 492, 79, 1, 1, 1, 1, 1, 1, 1};
   public static final float[] gainLimits = {-0.35F, 0.05F};
   public static final float[] lnTable = {-2.79475F, -1.81066F, -1.16985F, -0.848119F, -0.58719F, -0.329818F, -0.063266F,
         0.282826F};

   protected SpectralSolver lspSolver = new SpectralSolver();
   protected AdaptiveFilter postFilter = new AdaptiveFilter();
   
   /**
    * Sixteen slots from createModes, but only indices 1 to 8 hold settings, so a lookup at 0 or at
    * 9 to 15 yields null.
    */
   protected ModeSettings[] modes;
   protected int type;
   /**
    * Set to 1 by every allocate call, so reallocating also resets it.
    */
   protected int firstFrame;
   protected int size;
   protected int subframeSize;
   protected int subframeCount;
   protected int windowSize;
   protected int lpcOrder;
   protected int bufferSize;
   protected int minPitch;
   protected int maxPitch;
   
   protected float gamma1;
   protected float gamma2;
   protected float lagFactor;
   protected float lpcFloor;
   protected float mean;
   protected float bias;
   
   // Buffers
   protected float[] samples;
   /**
    * Both this and windowOffset equal bufferSize minus windowSize, while samples and window
    * themselves are the full bufferSize long.
    */
   protected int sampleOffset;
   protected float[] window;
   protected int windowOffset;
   protected float[] frame;
   protected float[] spectrum;
   /**
    * quantLsp, oldQuantLsp and interpQuantLsp each hold exactly lpcOrder values, while spectrum,
    * smoothed and the three weight arrays hold lpcOrder + 1.
    */
   protected float[] quantLsp;
   protected float[] oldQuantLsp;
   protected float[] interpQuantLsp;
   protected float[] smoothed;
   protected float[] synthesisMemory;
   
   protected float[] bandEnergies;
   protected float[] weights;
   protected float[] prevWeights;
   protected float[] scratchWeights;
   
   protected float excitationMean;
   protected float lastInnovation;
   protected float lastPulse;
   
   protected int pulseOffset;
   protected int dtxEnabled;
   
   public void initialize() {
      this.modes = AudioAnalyzer.createModes();
      // Mode 5 is the entry built with 300 as its last argument, the same value as modeBits[5].
      this.type = 5;
      // With these sizes, windowSize is 240, subframeCount is 4, and both offsets are
      // 640 - 240 = 400.
      this.allocate(160, 40, 10, 640);
   }
   
   protected void allocate(int frameSize, int subframeSize, int lpcOrder, int bufferSize) {
      this.firstFrame = 1;
      this.size = frameSize;
      // Multiplies before dividing in integer arithmetic: 160 * 3 / 2 = 240, and an odd size such
      // as 161 gives 483 / 2 = 241.
      this.windowSize = frameSize * 3 / 2;
      this.subframeSize = subframeSize;
      // Number of subframes per frame: 160 / 40 = 4, which also sizes bandEnergies. A subframeSize
      // of zero throws ArithmeticException.
      this.subframeCount = frameSize / subframeSize;
      this.bandEnergies = new float[this.subframeCount];
      this.lpcOrder = lpcOrder;
      this.bufferSize = bufferSize;

      // The pitch range is fixed at 17 to 144 whatever sizes are passed in.
      this.minPitch = 17;
      this.maxPitch = 144;

      this.mean = 0.0F;
      this.bias = 0.0F;
      this.gamma1 = 0.9F;
  
      this.gamma2 = 0.6F;
      this.lagFactor = 0.01F;
      this.lpcFloor = 1.0001F;
      
      this.samples = new float[bufferSize];
      // Points at the last windowSize slots of the buffer. A bufferSize below windowSize would make
      // this offset negative.
      this.sampleOffset = bufferSize - this.windowSize;
      this.window = new float[bufferSize];
      this.windowOffset = bufferSize - this.windowSize;
      
      this.frame = new float[frameSize];
      this.spectrum = new float[lpcOrder + 1];
      this.quantLsp = new float[lpcOrder];
      this.oldQuantLsp = new float[lpcOrder];
      this.interpQuantLsp = new float[lpcOrder];
      this.smoothed = new float[lpcOrder + 1];
      // Five blocks of lpcOrder values, 50 slots for order 10.
      this.synthesisMemory = new float[5 * lpcOrder];

      this.weights = new float[lpcOrder + 1];

      this.lastPulse = 0.0F;
      this.lastInnovation = 0.0F;
      this.excitationMean = 0.0F;
      
      this.prevWeights = new float[lpcOrder + 1];
      this.scratchWeights = new float[lpcOrder + 1];
      this.pulseOffset = 0;
      this.dtxEnabled = 0;
   }
   
   private static ModeSettings[] createModes() {
      FeedbackEffect effectA = new FeedbackEffect();
      NoiseMixer effectB = new NoiseMixer();

      // In every quantizer the second and third arguments multiply to the first: 10 * 4, 5 * 8, 8
      // * 5 and 20 * 2 are all 40, the subframe size initialize passes to allocate.
      PursuitQuantizer panelA = new PursuitQuantizer(40, 10, 4, BoardConstants.shapes10x16, 4, 0);
      PursuitQuantizer panelB = new PursuitQuantizer(40, 10, 4, BoardConstants.shapes10x32, 5, 0);
      PursuitQuantizer panelC = new PursuitQuantizer(40, 5, 8, BoardConstants.shapes5x64, 6, 0);
      PursuitQuantizer panelD = new PursuitQuantizer(40, 8, 5, BoardConstants.shapes8x128, 7, 0);
      PursuitQuantizer panelE = new PursuitQuantizer(40, 5, 8, BoardConstants.shapes5x256, 8, 0);
      PursuitQuantizer panelF = new PursuitQuantizer(40, 20, 2, BoardConstants.shapes20x32, 5, 0);

      Pattern2 directorA = new Pattern2(BoardConstants.codebook128, 7, 7);
      Pattern2 directorB = new Pattern2(BoardConstants.codebook32, 5, 0);
      Pattern2 directorC = new Pattern2(BoardConstants.codebook32, 5, 7);
      // directorC and directorD take identical arguments but are separate objects, so modes 3 and
      // 4 do not share one.
      Pattern2 directorD = new Pattern2(BoardConstants.codebook32, 5, 7);

      TableSource synthA = new TableSource();
      CurveSmoother synthB = new CurveSmoother();
      
      // Slots 0 and 9..15 stay empty
      ModeSettings[] modes = new ModeSettings[16];
      // Each entry's last argument equals modeBits at the same index, from 43 for mode 1 to 79 for
      // mode 8. Several entries share one instance: directorA serves modes 5 to 7, panelC modes 5
      // and 7, synthB modes 1 to 4 and 8, and effectA modes 1 and 8, so anything one mode changes
      // in a shared object is seen by the others.
      modes[1] = new ModeSettings(0, 1, 0, 0, synthB, effectA, effectB, 0.7F, 0.7F, -1.0F, 43);
      modes[2] = new ModeSettings(0, 0, 0, 0, synthB, directorB, panelA, 0.7F, 0.5F, 0.55F, 119);
      
      modes[3] = new ModeSettings(-1, 0, 1, 0, synthB, directorC, panelB, 0.7F, 0.55F, 0.45F, 160);
      modes[4] = new ModeSettings(-1, 0, 1, 0, synthB, directorD, panelD, 0.7F, 0.63F, 0.35F, 220);
      modes[5] = new ModeSettings(-1, 0, 3, 0, synthA, directorA, panelC, 0.7F, 0.65F, 0.25F, 300);
      modes[6] = new ModeSettings(-1, 0, 3, 0, synthA, directorA, panelE, 0.68F, 0.65F, 0.1F, 364);
      modes[7] = new ModeSettings(-1, 0, 3, 1, synthA, directorA, panelC, 0.65F, 0.65F, -1.0F, 492);
      modes[8] = new ModeSettings(0, 1, 0, 0, synthB, effectA, panelF, 0.7F, 0.5F, 0.65F, 79);
      return modes;
   }
   
   /**
    * Returns the frame length last given to allocate, 160 after initialize.
    */
   public int getFrameSize() {
      return this.size;
   }
}
