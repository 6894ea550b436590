/*
 * Builds the login frame on the event thread, fills its fields and clicks its buttons, then checks
 * what reaches the login listener and whether the frame is still displayable. setUp must run
 * first, because the button search compares against texts that Messages resolves from the bundle
 * set there.
 */
package org.garbefen.cgoban;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.BaseBundle;
import unnamed.ManagedFrame;
import unnamed.Messages;
import unnamed.Settings;

/** The login window that Connect opens. */
class AdBannerFrameTest {
	@BeforeAll
	static void setUp() {
		Settings.init(null);
		Messages.setBundle(new BaseBundle("org.garbefen.cgoban.res.Res", Locale.US, false) {});
	}

	/**
	 * Searches depth first and returns the first match, or null. A non-null text also requires the
	 * match to be an AbstractButton with exactly that text, so give text only when type is a
	 * button type.
	 */
	private static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
				return type.cast(k);
			if (k instanceof Container) {
				T found = find((Container) k, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Test
	void onlyAValidNameLogsIn() throws Exception {
		List<ActionEvent> got = new ArrayList<ActionEvent>();
		SwingUtilities.invokeAndWait(() -> {
			AdBannerFrame f = new AdBannerFrame(new ManagedFrame("owner"));
			f.addLoginListener(got::add);
			JTextField user = find(f.getContentPane(), JTextField.class, null);
			AbstractButton login = find(f.getContentPane(), AbstractButton.class, Messages.getString(1436228518));
			// A name that starts with a digit is refused: this click records no event.
			user.setText("9lives");
			login.doClick();
			assertTrue(got.isEmpty());
			user.setText("Alice");
			login.doClick();
			// The second click records one event with action command Login, and the panel keeps
			// the accepted name.
			assertEquals("Login", got.get(0).getActionCommand());
			assertEquals("Alice", f.loginPanel.getUserName());
			f.dispose();
		});
	}

	@Test
	void cancelClosesTheLoginWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			AdBannerFrame f = new AdBannerFrame(new ManagedFrame("owner"));
			find(f.getContentPane(), AbstractButton.class, Messages.getString(1436228510)).doClick();
			// Clicking the button with the cancel text disposes the frame, so it is no longer
			// displayable.
			assertFalse(f.isDisplayable());
		});
	}
}
