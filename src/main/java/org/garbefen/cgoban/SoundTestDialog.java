/*
 * Lets the user record a short sample from the audio input and play it back, with a slider for
 * capture gain. Play starts an AudioCaptureThread writing into an in-memory buffer, plus a
 * one-minute Timer. Stop or the timer ends capture, and Stop then replays the buffer through a
 * SoundLevelStream that tracks peak level. Recorder and player report to onEvent, which hands each
 * Event to the Swing thread, where updateStatus sets status text and button states by event type.
 * dispose releases recorder, player and timer.
 */
package org.garbefen.cgoban;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.TransferPanel;
import unnamed.Strings;
import unnamed.ButtonDialog2;
import unnamed.AudioCaptureThread;
import unnamed.Event;
import unnamed.GameEventListener;
import unnamed.Messages;
import unnamed.WrappedTextArea;

public class SoundTestDialog extends ButtonDialog2 implements 
GameEventListener, ActionListener, ChangeListener
{
    private JButton playButton, stopButton;
    private AudioCaptureThread recorder;
    private ByteArrayOutputStream recordBuffer;
    private SoundLevelStream player;
    private Timer timer;
    private WrappedTextArea statusLabel;
    private JSlider volumeSlider;

    public SoundTestDialog()
    {
        super(Messages.getString(-382651048));
        addButton(Messages.getString(1436228514), this);
        JPanel mp = getMainComponent();
        mp.add("xGrow=t,yGrow=f,xSpan=2",
            new WrappedTextArea(Messages.getString(-382651045), 40));
        playButton = new JButton(Messages.getString(-382651047));
        playButton.addActionListener(this);
        mp.add("x=0,xSpan=1", playButton);
        stopButton = new JButton(Messages.getString(-382651046));
        stopButton.addActionListener(this);
        stopButton.setEnabled(false);
        mp.add(stopButton);
        JPanel volumePanel = new JPanel(new BorderLayout());
        // The range -100 to 400 spans gains 0.5 to 16 through the log mapping below; the starting
        // value comes from the current capture gain.
        volumeSlider = new JSlider(JSlider.HORIZONTAL, -100, 400,
        volumeToSlider(AudioCaptureThread.getGain()));
        volumeSlider.setMinorTickSpacing(100);
        volumeSlider.setPaintTicks(true);
        volumeSlider.setPaintLabels(true);
        Hashtable labels = new Hashtable();
        Font font = UIManager.getFont("Label.font");
        font = font.deriveFont(font.getSize()*0.75F);
        JLabel ml = new JLabel(Messages.getString(-382651034));
        ml.setFont(font);
        labels.put(new Integer(0), ml);
        JLabel q = new JLabel(Messages.getString(-382651033));
        q.setFont(font);
        labels.put(new Integer(-100), q);
        JLabel l = new JLabel(Messages.getString(-382651064));
        l.setFont(font);
        labels.put(new Integer(400), l);
        volumeSlider.setLabelTable(labels);
        volumePanel.add("North", volumeSlider);
        volumePanel.add(new WrappedTextArea(Messages.getString(
                -382651035), 40));
        volumePanel.setBorder(BorderFactory.createTitledBorder(
                Messages.getString(-382651036)));
        mp.add("x=0,xSpan=2", volumePanel);
        // Added after the initial value is set, so building the dialog does not write the gain
        // back.
        volumeSlider.addChangeListener(this);
        statusLabel = new WrappedTextArea(Messages.getString(
                -382651043), 40);
        JPanel statusPanel = new JPanel();
        statusPanel.setLayout(new BorderLayout());
        statusPanel.setBorder(BorderFactory.createTitledBorder(
                Messages.getString(-382651044)));
        statusPanel.add(statusLabel);
        mp.add("x=0,yGrow=t", statusPanel);
        pack();
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e)
    {
        Object src = e.getSource();
        if(src == playButton)
        {
            // Any playback in progress is paused and dropped before a fresh buffer and recorder
            // are created.
            if(player != null) { player.pause(); player = null; }
            playButton.setEnabled(false);
            stopButton.setEnabled(true);
            recordBuffer = new ByteArrayOutputStream();
            recorder = new AudioCaptureThread(recordBuffer,
                TransferPanel.channelId);
            recorder.addListener(this);
            // Fires after 60000 ms to end a recording the user has not stopped.
            timer = new Timer(60000, this);
            timer.start();
            recorder.startCapture();
        } else if(src == stopButton) {
            // If the recorder cannot be stopped, nothing is played and the buttons stay as they
            // are.
            if(!stopRecording()) return;
            if(player != null) { player.pause(); player = null; }
            // Replays exactly the captured bytes, using the same TransferPanel.channelId value the
            // recorder was given.
            player = new SoundLevelStream(new ByteArrayInputStream(
            recordBuffer.toByteArray()), TransferPanel.channelId);
            player.addListener(this);
            player.play();
        } else if(src instanceof JButton) {
            dispose();
        } else if(e.getSource() == timer) {
            if(!stopRecording()) return;
            playButton.setEnabled(true);
        }
    }

    private boolean stopRecording()
    {
        // The timer is stopped first so it cannot fire again; stopAndWait gets 750 ms, and a false
        // result shows an error and drops the recorder.
        if(timer != null) { timer.stop(); timer = null; }
        if(recorder != null && !recorder.stopAndWait(750))
        {
            statusLabel.setText(Messages.getString(-382651037));
            recorder = null;
            return false;
        }
        return true;
    }

    public void onEvent(Event w)
    {
        // Events come from the recorder and player; invokeLater defers the update to the Swing
        // event thread, where component changes belong.
        SwingUtilities.invokeLater(new DialogUpdateTask(this, w));
    }

    private void updateStatus(Event w)
    {
        // Types 0 to 7 are handled and any other type leaves the dialog unchanged; types 3, 4, 5
        // and 7 also disable Stop.
        switch(w.type)
        {
        case 0:
            statusLabel.setText(Messages.getString(-382651038));
            playButton.setEnabled(true);
            break;

        case 1:
            playButton.setEnabled(true);
            int textKey = -382651042;
            // A peak below 20000 picks a different message; e.g. a peak of 15000 selects
            // -382651039, while with no player the first text stays.
            if(player != null && player.getPeakLevel() < 20000F)
                textKey = -382651039;
            statusLabel.setText(Messages.getString(textKey));
            break;

        case 2:
            playButton.setEnabled(true);
            statusLabel.setText(Messages.getFormattedObject(
                    -382651040, Strings.getText("adminEmail")));
            break;

        case 3:
            statusLabel.setText(Messages.getString(-903340505));
            playButton.setEnabled(true);
            stopButton.setEnabled(false);
            break;

        case 4:
        case 5:
            statusLabel.setText(Messages.getFormattedObject(
                    -382651041, Strings.getText("adminEmail")));
            playButton.setEnabled(true);
            stopButton.setEnabled(false);
            break;

        case 6:
            statusLabel.setText(Messages.getString(
                    -382651037));
            break;

        case 7:
            statusLabel.setText(Messages.getString(-903340501));
            playButton.setEnabled(true);
            stopButton.setEnabled(false);
            break;
        }
    }

    static void forwardStatus(SoundTestDialog dialog, Event w)
    {
        dialog.updateStatus(w);
    }

    public Dimension getNaturalSize()
    {
        // Copies the natural size and makes it at least as tall as wide; e.g. 400x300 becomes
        // 400x400.
        Dimension s = new Dimension(super.getNaturalSize());
        if(s.height < s.width) s.height = s.width;
        return s;
    }

    public void dispose()
    {
        // Recorder, player and timer are released before the window itself; the recorder gets 500
        // ms to stop.
        if(recorder != null)
        {
            recorder.stopAndWait(500);
            recorder = null;
        }
        if(player != null)
        {
            player.pause();
            player = null;
        }
        if(timer != null)
        {
            timer.stop();
            timer = null;
        }
        super.dispose();
    }

    /*
     * The slider maps logarithmically to the gain factor: every 100 steps
     * double the gain, and a slider value of 0 is unity gain.
     */
    private int volumeToSlider(float v)
    {
        // log2(v) times 100, truncated toward zero: gain 1 gives 0, gain 2 gives 100, gain 0.5
        // gives -100.
        return (int)(Math.log(v) * (100.0 / Math.log(2.0)));
    }

    private float sliderToVolume(int s)
    {
        // Inverse mapping, 2 to the power s/100: slider 300 gives gain 8.
        return (float)Math.exp(Math.log(2.0) / 100 * s);
    }

    public void stateChanged(ChangeEvent e)
    {
        // Every slider movement sets the gain through AudioCaptureThread's static setter rather
        // than on the current recorder.
        AudioCaptureThread.setGain(sliderToVolume(volumeSlider.getValue()));
    }
}
