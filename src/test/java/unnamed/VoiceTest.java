package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import static unnamed.StandIn.call;
import static unnamed.StandIn.onEdt;
import static unnamed.StandIn.waitFor;

import unnamed.StandIn.Session;

/**
 * Voice in a game of the stand-in server: the speaker's TransferPanel captures and sends (with a
 * device, as in the .ci/run rerun; without one, packets are written to its TransferRequest as the
 * capture thread writes them), and the other player's TransferPanel plays them, or says which
 * device is missing.
 */
class VoiceTest {
	@RegisterExtension
	final StandIn server = new StandIn();

	@BeforeAll
	static void setUp() {
		StandIn.setUpWindows();
	}

	private static Object field(TransferPanel p, String name) throws Exception {
		Field f = TransferPanel.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(p);
	}

	private static boolean showing(String message) {
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof ButtonDialog
					&& message.equals(((WrappedTextArea) ((JOptionPane) ((ButtonDialog) w).getContentPane())
						.getMessage()).getText()))
				return true;
		return false;
	}

	@Test
	void speakersVoiceReachesTheOtherPlayersPlayer() throws Exception {
		// Ann is the stand-in's teacher (user kind 2); automatch makes her white, the speaking seat.
		int port = server.start("stubs/GameServer.java", "0", "", "ann");
		Session ann = new Session(port, "Ann"), ben = new Session(port, "Ben");
		onEdt(() -> ann.startAutomatch(0x1120));
		ann.await(129);
		onEdt(() -> ben.startAutomatch(0x1120));
		GameRecordNode annGame = (GameRecordNode) ann.await(96).data, benGame = (GameRecordNode) ben.await(96).data;
		ann.await(15);
		ben.await(15);

		// Each player's game panel offers the voice controls.
		TransferPanel[] panels = new TransferPanel[2];
		SwingUtilities.invokeAndWait(() -> {
			GameView annView = new GameView(ann, annGame, null), benView = new GameView(ben, benGame, null);
			annView.initialize();
			benView.initialize();
			for (GameView v : new GameView[] {annView, benView}) {
				v.setSize(v.getPreferredSize());
				v.doLayout();
			}
			panels[0] = StandIn.find(annView, TransferPanel.class);
			panels[1] = StandIn.find(benView, TransferPanel.class);
		});
		assertNotNull(panels[0]);
		assertNotNull(panels[1]);

		// The speaker checks the voice box: the other player sees the voice flag.
		boolean device = AudioSystem.isLineSupported(new DataLine.Info(SourceDataLine.class,
			new AudioFormat(8000F, 16, 1, true, false)));
		SwingUtilities.invokeAndWait(() -> TransferPanel.getEnableBox(panels[0]).doClick());
		// its change event (47), as without a device the flag may go off again at once
		assertSame(benGame, ben.await(47).source);

		if (!device) {
			// No device: the capture cannot start and says so; two packets of a voiced signal are
			// written to the TransferRequest, encoded and flushed as AudioCaptureThread does.
			waitFor(() -> showing(Messages.getString(-903340505)));
			AudioConfig encoder = new AudioConfig();
			encoder.init();
			encoder.setVariableRate(true);
			encoder.setQuality(3.0f);
			encoder.setSilenceDetection(true);
			BitOutputStream out = new BitOutputStream(new TransferRequest(annGame, (short) TransferPanel.channelId));
			float[] frame = new float[encoder.getFrameSize()];
			for (int n = 0, t = 0; n < 2 * TransferPanel.channelId; n++) {
				for (int i = 0; i < frame.length; i++, t++)
					frame[i] = (float) (6000 * Math.sin(2 * Math.PI * 150 * t / 8000.0)
						+ 3000 * Math.sin(2 * Math.PI * 450 * t / 8000.0));
				encoder.encode(out, frame);
				if ((n + 1) % TransferPanel.channelId == 0)
					out.flush();
			}
			// The player that the packets started says that there is no output line.
			waitFor(() -> showing(Messages.getString(-903340507)));
			return;
		}
		// With a device the capture sends what it records, and the other player's player decodes
		// it to the end of its stream without error.
		waitFor(() -> field(panels[1], "receiver") != null);
		AudioCaptureThread capture = TransferPanel.getTransfer(panels[0]);
		assertTrue(capture.stopAndWait(3000));
		AudioStreamPlayer player = (AudioStreamPlayer) field(panels[1], "receiver");
		assertEquals(TransferPanel.channelId, player.getFramesPerChunk());
		LinkedBlockingQueue<Integer> ends = new LinkedBlockingQueue<Integer>();
		player.addListener(e -> ends.add(e.type));
		PipedOutputStream pipe = (PipedOutputStream) field(panels[1], "pipeOut");
		SwingUtilities.invokeAndWait(() -> {
			try {
				pipe.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		});
		assertEquals(1, ends.poll(20, TimeUnit.SECONDS));
	}

	@Test
	void lectureWindowPlaysTheLecturesVoice() throws Exception {
		// An administrator may see every lecture.
		Session lea = new Session(server.start("stubs/GameServer.java", "0", "lea", "ann"), "Lea");
		onEdt(() -> new GamePanelFactory(lea)); // the client window's window menu, which the lecture window joins
		lea.await(112);
		Item lecture = (Item) call(() -> lea.getTimeline().firstEntry().getValue());
		onEdt(() -> lea.openLecture(lecture.timestamp));
		AbstractMessage playback = (AbstractMessage) lea.await(120).data;
		lea.await(15);
		GameWindow2[] window = new GameWindow2[1];
		SwingUtilities.invokeAndWait(() -> window[0] = new GameWindow2(lea, playback, null));
		// The window shows itself paused (it asks for rate 0); then it is played at rate 1.
		onEdt(() -> playback.sendTimedValue(0f, 0));
		waitFor(() -> window[0].isShowing());
		onEdt(() -> playback.sendTimedValue(1f, 0));
		waitFor(() -> window[0].pipeDecoder != null);
		assertEquals(15, window[0].pipeDecoder.getFramesPerChunk());
		SwingUtilities.invokeAndWait(window[0]::dispose);
	}
}
