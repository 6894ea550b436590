/*
 * Shows a window counting down whole seconds from a number of milliseconds, as a large bold number
 * between two labels. A Swing Timer started in the constructor calls actionPerformed each second.
 * That method replays the sound if sound is enabled and it has stopped, lowers the count, and
 * closes the window when the count reaches zero.
 */
package unnamed;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class CountdownDialog extends ManagedFrame implements ActionListener {
	static final private SoundPlayer SOUND
		= new SoundPlayer("/org/garbefen/garbefen/client/swing/sounds/automatchStart.wav");
    private Timer ticker;
    private JLabel countLabel;
    private int remaining;
    private NumberFormat formatter = NumberFormat.getInstance();
    
    public CountdownDialog(JFrame parentFrame, int millisecs) {
		super(Messages.getFormattedObject(-903340566, parentFrame));
		// Rounds up to whole seconds, e.g. 2500 ms gives 3.
		remaining = (millisecs + 999) / 1000;
		ticker = new Timer(1000, this);
		// The first tick comes after the leftover milliseconds. For 2500 ms the label shows 2
		// after 500 ms and the window closes at 2500 ms; an exact multiple keeps the one-second
		// initial delay.
		int moduloMilliSecs = millisecs % 1000;
		if (moduloMilliSecs != 0)
		    ticker.setInitialDelay(moduloMilliSecs);
		ticker.start();
		JPanel panel = createPanel(new TableLayout());
		getContentPane().add(panel);
		JLabel header
		    = new JLabel(Messages.getString(-903340565), SwingConstants.CENTER);
		panel.add(header);
		countLabel = new JLabel(formatter.format(remaining),
					SwingConstants.CENTER);
		panel.add("x=0", countLabel);
		Font f = countLabel.getFont();
		countLabel.setFont(
		    new Font(f.getName(), Font.BOLD, f.getSize() * 4));
		JLabel footer
		    = new JLabel(Messages.getString(-903340564), SwingConstants.CENTER);
		panel.add("x=0", footer);
		pack();
		try {
		    getClass().getMethod("setAlwaysOnTop", new Class[] { boolean.class })
					   .invoke(this, new Object[] { Boolean.TRUE });
		} catch (Throwable t) {
		    // Staying on top is optional
		}
		setVisible(true);
		if (Messages.isSoundEnabled())
		    SOUND.play();
    }
    
    // @implements ActionListener
    public void actionPerformed(ActionEvent ae) {
	if (Messages.isSoundEnabled() && !SOUND.isPlaying())
	    SOUND.play();

	if (--remaining == 0)
	    dispose();
	else
	    countLabel.setText(formatter.format(remaining));
    }
    
    /**
     * Stopping the timer first keeps ticks from arriving after the window is gone.
     */
    public void dispose() {
	ticker.stop();
	super.dispose();
    }
}
