package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class ManagedFrameTest {

	private static ManagedFrame frame() {
		ManagedFrame f = new ManagedFrame("t") {
			protected String getStateKey() {
				return "testBounds";
			}
		};
		f.getContentPane().add(new JLabel("x"));
		return f;
	}

	@Test
	void comesBackAtTheBoundsItWasClosedWith() {
		Settings.init(null);
		ManagedFrame f = frame();
		f.pack();
		f.setBounds(40, 50, 300, 200);
		f.dispose();

		ManagedFrame g = frame();
		g.packRelativeTo(null);
		assertEquals(new Rectangle(40, 50, 300, 200), g.getBounds());
		g.dispose();
	}
}
