package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

import org.garbefen.go.StoneUtils;
import org.junit.jupiter.api.Test;

/**
 * The two halves of the sound test: recording from the microphone and playing the recording back.
 * Without a sound device each must end in its own status event (3 no microphone, 0 no output
 * line); with one (.ci/run gives Java Sound a null sink) the recording plays to its end (event 1).
 */
class SoundCheckTest {

   private static final AudioFormat FORMAT = new AudioFormat(8000F, 16, 1, true, false);

   private static boolean hasLine(Class lineClass) {
      return AudioSystem.isLineSupported(new DataLine.Info(lineClass, FORMAT));
   }

   private static LinkedBlockingQueue<Event> listen(EventSource2 source) {
      final LinkedBlockingQueue<Event> events = new LinkedBlockingQueue<Event>();
      source.addListener(new GameEventListener() {
         public void onEvent(Event e) {
            events.add(e);
         }
      });
      return events;
   }

   /** A recording as AudioCaptureThread makes it: a flush every 15 frames. */
   private static byte[] recording(int frames) {
      AudioConfig encoder = new AudioConfig();
      encoder.init();
      encoder.setVariableRate(true);
      encoder.setQuality(3.0F);
      encoder.setSilenceDetection(true);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      BitOutputStream out = new BitOutputStream(bytes);
      float[] frame = new float[160];
      for (int k = 0; k < frames; k++) {
         for (int i = 0; i < 160; i++) {
            frame[i] = (float) (8000 * Math.sin(2 * Math.PI * 200 * (k * 160 + i) / 8000.0));
         }
         encoder.encode(out, frame);
         if (k % 15 == 14) {
            out.flush();
         }
      }
      return bytes.toByteArray();
   }

   @Test
   void recordingPlaysToItsEnd() throws Exception {
      AudioStreamPlayer player = new AudioStreamPlayer(new ByteArrayInputStream(recording(30)), 15);
      LinkedBlockingQueue<Event> events = listen(player);
      player.play();
      Event e = events.poll(10, TimeUnit.SECONDS);
      assertEquals(hasLine(SourceDataLine.class) ? 1 : 0, e.type, String.valueOf(e.data));
      // Nothing follows: no error at the end of the stream, and no level verdict after event 0.
      assertNull(events.poll(1, TimeUnit.SECONDS));
      assertTrue(player.isFinished());
   }

   @Test
   void recordingNeedsAMicrophone() throws Exception {
      Settings.init(null);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      AudioCaptureThread recorder = new AudioCaptureThread(bytes, 15);
      LinkedBlockingQueue<Event> events = listen(recorder);
      recorder.startCapture();
      if (!hasLine(TargetDataLine.class)) {
         assertEquals(3, events.poll(10, TimeUnit.SECONDS).type);
         return;
      }
      Thread.sleep(700);
      assertTrue(recorder.stopAndWait(2000));
      assertTrue(bytes.size() > 0);
      assertNull(events.poll());
   }

   @Test
   void stoneSoundLoadsWhereThereIsAnOutput() {
      // Only a loaded clip has a gain control; without an output line the player stays silent.
      assertEquals(hasLine(SourceDataLine.class), StoneUtils.loadStoneSound(0).getVolume() > 0);
   }

   @Test
   void voiceTrackPlayerSaysWhetherItHasALine() {
      AudioPlayer player = new AudioPlayer();
      LinkedBlockingQueue<Event> events = listen(player);
      player.onEvent(new Event(this, 16, Integer.valueOf(15)));
      player.onEvent(new Event(this, 18, recording(15)));
      assertEquals(hasLine(SourceDataLine.class) ? 0 : 1, events.poll().type);
   }
}
