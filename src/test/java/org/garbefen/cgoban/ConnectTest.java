/*
 * Connects from the first window to a local server that the StandIn extension starts, then checks
 * the client windows. setUp fills the settings, installs the look and feel and the bundle, and
 * builds the first window on the event thread. Connection and login complete later, so tests poll
 * with waitFor. tearDown disposes every frame, so no client window from one test is counted in the
 * next.
 */
package org.garbefen.cgoban;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import unnamed.AdImagePanel;
import unnamed.AprilFoolsSettings;
import unnamed.GoLookAndFeel;
import unnamed.Messages;
import unnamed.Settings;
import unnamed.StandIn;

/** Connect from the first window, against the stand-in game server of stubs/. */
class ConnectTest {
	@RegisterExtension
	final StandIn server = new StandIn();
	private MainWindow first;

	@BeforeEach
	void setUp() throws Exception {
		Settings.init(null);
		UIManager.setLookAndFeel(new GoLookAndFeel());
		Messages.setBundle(new AprilFoolsSettings("org.garbefen.cgoban.res.Res", Locale.US, false));
		// One key gets localhost and another gets the number server.start() returns. Both are set
		// before MainWindow is built.
		Settings.put("n0&FI uj", "localhost");
		Settings.put("ia9sW4oV", server.start());
		SwingUtilities.invokeAndWait(() -> first = new MainWindow());
	}

	@AfterEach
	void tearDown() {
		for (Frame f : Frame.getFrames())
			f.dispose();
	}

	/** The login window's Login button. */
	static AbstractButton login(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && Messages.getString(1436228518).equals(((AbstractButton) k).getText()))
				return (AbstractButton) k;
			if (k instanceof Container && login((Container) k) != null)
				return login((Container) k);
		}
		return null;
	}

	private static <T extends Component> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				return type.cast(k);
			if (k instanceof Container && find((Container) k, type) != null)
				return find((Container) k, type);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static <T> T waitFor(Callable<T> check) throws Exception {
		for (int i = 0; i < 200; i++) {
			Object[] got = new Object[1];
			SwingUtilities.invokeAndWait(() -> { try { got[0] = check.call(); } catch (Exception e) {} });
			if (got[0] != null && !Boolean.FALSE.equals(got[0]))
				return (T) got[0];
			Thread.sleep(100);
		}
		return fail("timed out");
	}

	/** Connect, then log in through the login window's Login button. */
	private void logIn(String name, String password) throws Exception {
		// showLogin does not return the login frame, so the test polls for a displayable
		// AdBannerFrame.
		SwingUtilities.invokeAndWait(() -> first.showLogin());
		AdBannerFrame login = waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof AdBannerFrame && f.isDisplayable())
					return (AdBannerFrame) f;
			return null;
		});
		SwingUtilities.invokeAndWait(() -> {
			find(login.getContentPane(), JTextField.class).setText(name);
			find(login.getContentPane(), JPasswordField.class).setText(password);
			login(login.getContentPane()).doClick();
			// Still inside the same event-thread task as the click, the first window's connect
			// button is already disabled.
			assertFalse(MainWindow.getConnectButton(first).isEnabled());
		});
	}

	/**
	 * Returns the first showing client window. The fully qualified name keeps it apart from this
	 * package's MainWindow.
	 */
	private static unnamed.MainWindow clientWindow() throws Exception {
		return waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof unnamed.MainWindow && f.isShowing())
					return (unnamed.MainWindow) f;
			return null;
		});
	}

	@Test
	void loggingInOpensTheClientWindow() throws Exception {
		logIn("Alice", "secret");
		// both ads of the login: the banner on top, the tall one at the side
		BorderLayout layout = (BorderLayout) clientWindow().getContentPane().getLayout();
		// This is polled, so it passes once both the north and west regions hold an AdImagePanel
		// within the waitFor limit.
		waitFor(() -> layout.getLayoutComponent(BorderLayout.NORTH) instanceof AdImagePanel
				&& layout.getLayoutComponent(BorderLayout.WEST) instanceof AdImagePanel);
	}

	@Test
	void wrongPasswordEndsWithConnectEnabled() throws Exception {
		logIn("Bob", "right");
		unnamed.MainWindow client = clientWindow();
		// A WINDOW_CLOSING event ends the first session's client window. The test then waits for
		// Connect to be enabled again, so the second logIn starts from the same state as the
		// first.
		SwingUtilities.invokeAndWait(() -> client.dispatchEvent(new WindowEvent(client, WindowEvent.WINDOW_CLOSING)));
		waitFor(() -> MainWindow.getConnectButton(first).isEnabled());
		logIn("Bob", "wrong");
		assertTrue(waitFor(() -> MainWindow.getConnectButton(first).isEnabled()));
		assertFalse(MainWindow.isBusy(first));
		// the reason is shown in a dialog
		assertTrue(waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof unnamed.ButtonDialog && f.isShowing())
					return true;
			return false;
		}));
	}
}
