/*
 * Calls CGoban.main with command-line arguments and then looks at which windows are showing. The
 * preference root moves to a new temporary folder before any test runs. tearDown puts back the
 * default uncaught-exception handler and the locale and disposes every window, so each start
 * begins with no windows open.
 */
package org.garbefen.cgoban;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.ButtonDialog;
import unnamed.ContentWindow;
import unnamed.Messages;

/** Starts as from the command line. */
class CGobanTest {
	private static final Locale LOCALE = Locale.getDefault();
	/**
	 * Read when the test instance is created, so tearDown can restore it after main has run.
	 */
	private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

	@BeforeAll
	static void prefs() throws Exception {
		// CGoban keeps its settings in the user preferences: a new folder stands in for them.
		System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("prefs").toString());
	}

	@AfterEach
	void tearDown() throws Exception {
		Thread.setDefaultUncaughtExceptionHandler(handler);
		Locale.setDefault(LOCALE);
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/** The windows showing once the start has run on the event thread. */
	private static List<Window> shown() throws Exception {
		List<Window> l = new ArrayList<>();
		// Because the scan runs through invokeAndWait, it comes after any work that main queued
		// earlier on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing())
					l.add(w);
		});
		return l;
	}

	@Test
	void fileArgumentOpensItsGameWindow() throws Exception {
		File f = File.createTempFile("start", ".sgf");
		f.deleteOnExit();
		Files.writeString(f.toPath(), "(;GM[1]FF[4]SZ[9]PB[Alice]PW[Bob];B[ee])");
		CGoban.main(new String[] {f.getPath()});
		List<Window> w = shown();
		assertTrue(w.stream().anyMatch(x -> x instanceof MainWindow));
		// The game window's title holds the name given in the file's PB property.
		assertTrue(w.stream().anyMatch(x -> x instanceof ContentWindow && ((ContentWindow) x).getTitle().contains("Alice")));
	}

	@Test
	void unknownOptionShowsUsageInsteadOfFirstWindow() throws Exception {
		// -locale without its value is taken as unknown too
		for (String option : new String[] {"-nosuch", "-locale"}) {
			// Calling tearDown between options removes the windows of the previous start before
			// the next count.
			tearDown();
			CGoban.main(new String[] {option});
			List<Window> w = shown();
			// Only the usage dialog shows; no first window appears beside it.
			assertEquals(1, w.size());
			assertEquals(Messages.getString(-382651071), ((ButtonDialog) w.get(0)).getTitle());
		}
	}
}
