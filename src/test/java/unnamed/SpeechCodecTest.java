package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

/**
 * Round trips of a made-up voiced signal (a gliding pitch pulse train through three formant
 * resonators, peak about 8000) through AudioConfig and AudioDecoder, packed as AudioCaptureThread
 * and AudioStreamPlayer do: frames back to back, a flush every 15 frames.
 */
class SpeechCodecTest {

   private static final int FRAMES = 75;
   // The encoder codes each frame 80 samples after it arrives.
   private static final int DELAY = 80;

   private static float[] voiced(int len, int silent) {
      float[] x = new float[len];
      double[] formant = {500, 1500, 2500};
      double[] width = {80, 120, 200};
      double[][] mem = new double[3][2];
      double phase = 0;
      for (int i = silent; i < len; i++) {
         phase += (110 + 15 * Math.sin(2 * Math.PI * i / 8000.0)) / 8000.0;
         double pulse = 0;
         if (phase >= 1) {
            phase -= 1;
            pulse = 3000;
         }
         for (int k = 0; k < 3; k++) {
            double r = Math.exp(-Math.PI * width[k] / 8000);
            double y = pulse + 2 * r * Math.cos(2 * Math.PI * formant[k] / 8000) * mem[k][0] - r * r * mem[k][1];
            mem[k][1] = mem[k][0];
            mem[k][0] = y;
            x[i] += (float) (k == 0 ? y : 0.5 * y);
         }
      }
      return x;
   }

   /** Encodes sig, counting the frames of each mode into modes, and decodes it again. */
   private static float[] roundTrip(AudioConfig encoder, float[] sig, int[] modes) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      BitOutputStream out = new BitOutputStream(bytes);
      float[] frame = new float[encoder.getFrameSize()];
      for (int k = 0; k < FRAMES; k++) {
         System.arraycopy(sig, k * 160, frame, 0, 160);
         encoder.encode(out, frame);
         modes[encoder.type]++;
         if (k % 15 == 14) {
            out.flush();
         }
      }
      AudioDecoder decoder = new AudioDecoder();
      decoder.init();
      assertEquals(160, decoder.getFrameSize());
      BitInputStream in = new BitInputStream(new ByteArrayInputStream(bytes.toByteArray()));
      float[] result = new float[sig.length];
      for (int k = 0; k < FRAMES; k++) {
         assertEquals(0, decoder.decode(in, frame));
         System.arraycopy(frame, 0, result, k * 160, 160);
         if (k % 15 == 14) {
            in.reset();
         }
      }
      return result;
   }

   // Signal to noise ratio in dB of out against sig, from sample 'from' on.
   private static double snr(float[] sig, float[] out, int from) {
      double s = 0;
      double e = 0;
      for (int i = from; i < sig.length; i++) {
         double ref = sig[i - DELAY];
         s += ref * ref;
         e += (out[i] - ref) * (out[i] - ref);
      }
      return 10 * Math.log10(s / e);
   }

   @Test
   void voiceCaptureSettingsKeepTheSignal() {
      // As AudioCaptureThread sets it: variable rate at quality 3 with silence detection.
      AudioConfig encoder = new AudioConfig();
      encoder.init();
      encoder.setVariableRate(true);
      encoder.setQuality(3.0F);
      encoder.setSilenceDetection(true);
      assertEquals(8000, encoder.getSampleRate());
      float[] sig = voiced(FRAMES * 160, 15 * 160);
      int[] modes = new int[16];
      float[] out = roundTrip(encoder, sig, modes);

      // The silent start goes in the 2 kbps mode and stays silent; the voice in a full mode.
      assertTrue(modes[1] >= 10, "silent frames " + modes[1]);
      assertTrue(modes[2] + modes[3] + modes[4] >= 50, "voiced frames");
      for (int i = 0; i < 14 * 160; i++) {
         assertTrue(Math.abs(out[i]) < 50, "silence at " + i + ": " + out[i]);
      }
      double snr = snr(sig, out, 25 * 160);
      assertTrue(snr > 16, "SNR " + snr);
   }

   @Test
   void everyFixedRateModeKeepsTheSignal() {
      // Quality -> mode at a fixed rate, and the least SNR (dB) each must give.
      int[] qualities = {1, 2, 3, 5, 7, 9, 10};
      int[] expectedModes = {8, 2, 3, 4, 5, 6, 7};
      double[] floors = {8, 10, 14, 16, 20, 26, 33};
      float[] sig = voiced(FRAMES * 160, 0);
      for (int q = 0; q < qualities.length; q++) {
         AudioConfig encoder = new AudioConfig();
         encoder.init();
         encoder.setQuality(qualities[q]);
         int[] modes = new int[16];
         float[] out = roundTrip(encoder, sig, modes);
         assertEquals(FRAMES, modes[expectedModes[q]]);
         double snr = snr(sig, out, 10 * 160);
         assertTrue(snr > floors[q], "mode " + expectedModes[q] + " SNR " + snr);
      }
   }
}
