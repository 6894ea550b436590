/*
 * Builds a two-button dialog and clicks the second button. The listener must then get an event
 * whose command is that button's label and whose source is the dialog, which is no longer
 * displayable afterwards.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

class ButtonDialogTest {

	@Test
	void reportsThePressedButtonsLabel() {
		Messages.setBundle(new BaseBundle("org.garbefen.cgoban.res.Res", Locale.US, false) {});
		final ActionEvent[] got = new ActionEvent[1];
		ButtonDialog d = new ButtonDialog("title", "text", JOptionPane.PLAIN_MESSAGE, null,
			new String[] { "Yes", "No" }, e -> got[0] = e);
		d.getButton(1).doClick();
		assertEquals("No", got[0].getActionCommand());
		assertSame(d, got[0].getSource());
		assertFalse(d.isDisplayable());
	}
}
