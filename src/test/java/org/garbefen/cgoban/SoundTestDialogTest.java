package org.garbefen.cgoban;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.util.Locale;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import unnamed.BaseBundle;
import unnamed.Messages;
import unnamed.Settings;
import unnamed.WrappedTextArea;

/**
 * Record, then Stop: the sound test names the missing microphone, or (with the null sink of
 * .ci/run, which records silence) plays the recording back and judges it too quiet.
 */
class SoundTestDialogTest {

   private static Object field(SoundTestDialog d, String name) throws Exception {
      Field f = SoundTestDialog.class.getDeclaredField(name);
      f.setAccessible(true);
      return f.get(d);
   }

   private static void click(SoundTestDialog d, String button) throws Exception {
      final JButton b = (JButton) field(d, button);
      SwingUtilities.invokeAndWait(b::doClick);
   }

   /** Waits up to 10 s for the status text. */
   private static void awaitStatus(SoundTestDialog d, int id) throws Exception {
      WrappedTextArea status = (WrappedTextArea) field(d, "statusLabel");
      String[] text = new String[1];
      for (int i = 0; i < 100; i++) {
         SwingUtilities.invokeAndWait(() -> text[0] = status.getText());
         if (text[0].equals(Messages.getString(id))) {
            return;
         }
         Thread.sleep(100);
      }
      assertEquals(Messages.getString(id), text[0]);
   }

   @Test
   void recordAndStopJudgeTheLevelOrNameTheMissingMicrophone() throws Exception {
      Settings.init(null);
      Messages.setBundle(new BaseBundle("org.garbefen.cgoban.res.Res", Locale.US, false) {});
      SoundTestDialog[] d = new SoundTestDialog[1];
      SwingUtilities.invokeAndWait(() -> d[0] = new SoundTestDialog());
      click(d[0], "playButton");
      if (!AudioSystem.isLineSupported(new DataLine.Info(TargetDataLine.class,
            new AudioFormat(8000F, 16, 1, true, false)))) {
         awaitStatus(d[0], -903340505);
      } else {
         // The device may take a while to deliver its first samples: stop after the first packet.
         for (int i = 0; i < 100 && ((java.io.ByteArrayOutputStream) field(d[0], "recordBuffer")).size() == 0; i++) {
            Thread.sleep(100);
         }
         click(d[0], "stopButton");
         awaitStatus(d[0], -382651039);
      }
      SwingUtilities.invokeAndWait(d[0]::dispose);
   }
}
