/*
 * Checks that a ManagedFrame reopens at the bounds of the last one closed: both frames from
 * frame() use the state key "testBounds", so the second reads what the first left under that key
 * when it was disposed.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ManagedFrameTest {

	private static ManagedFrame frame() {
		ManagedFrame f = new ManagedFrame("t") {
			protected String getStateKey() {
				return "testBounds";
			}
		};
		// The label gives pack a nonzero preferred size to work from.
		f.getContentPane().add(new JLabel("x"));
		return f;
	}

	/** Lets the window system's answers to earlier requests arrive. */
	private static void settle() throws Exception {
		Toolkit.getDefaultToolkit().sync();
		// The sleep gives the window system time to answer; the empty invokeAndWait then drains
		// events queued before it.
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	void comesBackAtTheBoundsItWasClosedWith() throws Exception {
		Settings.init(null);
		ManagedFrame f = frame();
		SwingUtilities.invokeAndWait(f::pack);
		settle();
		SwingUtilities.invokeAndWait(() -> f.setBounds(40, 50, 300, 200));
		settle();
		SwingUtilities.invokeAndWait(f::dispose);

		ManagedFrame g = frame();
		SwingUtilities.invokeAndWait(() -> g.packRelativeTo(null));
		settle();
		assertEquals(new Rectangle(40, 50, 300, 200), g.getBounds());
		SwingUtilities.invokeAndWait(g::dispose);
	}
}
