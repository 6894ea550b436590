/*
 * Starts the client. The constructor reads the command line, picks the message locale from a
 * -locale argument or the stored setting, and prepares settings and the look and feel. It then
 * schedules run() on the Swing event thread. run() creates the main window, opens any queued files
 * and shows the login if -connect was given. Later locale changes in settings are applied through
 * a listener. Provider loader events are handed to invokeLater to open a file or raise the main
 * window.
 */
package org.garbefen.cgoban;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import unnamed.AprilFoolsSettings;
import unnamed.ButtonDialog;
import unnamed.ClientWindow;
import unnamed.Event;
import unnamed.EventBus;
import unnamed.GameEventListener;
import unnamed.GameViewPanel;
import unnamed.GoLookAndFeel;
import unnamed.MemoryMonitor;
import unnamed.Messages;
import unnamed.ProviderLoader;
import unnamed.ScoreEstimator;
import unnamed.Settings;
import unnamed.Strings;

/***********************************************************************
 * Main user interface, including initialization of the user interface *
 ***********************************************************************/
/** Main application class */
public class CGoban implements GameEventListener, Runnable
{
    /**
     * Paths from -edit, -open or plain arguments; run() opens them and then sets this to null.
     */
    private ArrayList pendingFiles = new ArrayList();
  /* Determines if we connect on startup */
    private boolean connectOnStart = false;
    /**
     * Captured when the class loads, before any -locale can change the default, so
     * applyLocale(null) can restore it.
     */
    private static Locale defaultLocale = Locale.getDefault();
    private MainWindow mainWindow;

    public static void main(String[] a)
    {
	/* Any exceptions that happen where we cannot handle them are
	 * our last line of defense */
	EventBus.dispatch(new GameEventListener() {
	    // Last-resort handler: the event's data is taken as a Throwable and shown as an error.
	    public void onEvent(Event e) {
		ClientWindow.showError((Throwable) e.data);
	    }
	});
	new CGoban(a);
    }

    private CGoban(String[] a)
    {
		/* First, check for a -locale parameter */
        String newLocale = null;
        // The first pass handles only -locale, so messages are in the chosen language before
        // anything else runs. A trailing -locale with no value is ignored.
        for (int i = 0; i < a.length; i++) {
            if (a[i].equals("-locale") && i + 1 < a.length) {
		newLocale = a[i+1];
		applyLocaleName(newLocale);
	    }
	}
	// Without -locale, messages load for the JVM default locale; the stored setting below may
	// replace them.
	if (newLocale == null) {
	    Messages.setBundle(new AprilFoolsSettings(
		"org.garbefen.cgoban.res.Res", Locale.getDefault(), false));
	}

	Settings.init(this.getClass());

	if (Strings.getText("prefsSubdir") != null)
	    Settings.node(Strings.getText("prefsSubdir"));

	// A stored host equal to the webHost text is replaced with the defaultHost text.
	if (Settings.get("n0&FI uj", "")
		.equals(Strings.getText("webHost")))
	{
	    Settings.put("n0&FI uj",
		Strings.getText("defaultHost"));
	}

	// Any later change to this setting re-applies the locale, including the put made for -locale
	// in the second pass.
	Settings.addListener("w49,rOM\"", new PropertyChangeListener() {
	    public void propertyChange(PropertyChangeEvent e) {
		applyLocaleName((String) e.getNewValue());
	    }
	});
	// The stored locale is used only when no -locale argument was given.
	if (newLocale == null) {
	    newLocale = Settings.get("w49,rOM\"", (String) null);
	    if (newLocale != null)
		applyLocaleName(newLocale);
        }

	/* Next, check the rest of the command line */
	for (int i = 0; i < a.length; i++) {
	    // -edit and -open consume the next argument as a file path; -config consumes and skips its
	    // value.
	    if (a[i].equals("-edit") || a[i].equals("-open"))
		pendingFiles.add(a[++i]);
	    else if (a[i].equals("-connect"))
		connectOnStart = true;
	    else if (a[i].equals("-locale") && i + 1 < a.length)
		Settings.put("w49,rOM\"", a[++i]);
	    else if (a[i].equals("-config"))
		i++;
	    else if (a[i].equals("-memcheck"))
		new MemoryMonitor(10000);
	    else if (a[i].charAt(0) == '-') {
		// An unrecognized dash option sets up only enough of the look and feel to show a dialog.
		try {
		    UIManager.setLookAndFeel(new GoLookAndFeel());
		} catch (UnsupportedLookAndFeelException e) {
		    throw new RuntimeException(e.toString());
		}
		UIManager.getLookAndFeelDefaults().put("ClassLoader",
		    getClass().getClassLoader());
		new ButtonDialog(Messages.getString(-382651071),
		    Messages.getString(-382651070), 1);
		// Returning here skips the shared setup and the invokeLater, so no main window is created.
		return;
	    } else {
		// Any argument that does not start with a dash is queued as a file to open.
		pendingFiles.add(a[i]);
	    }
	}
	/* Now, do shared initializations */
	try {
	    UIManager.setLookAndFeel(new GoLookAndFeel());
	} catch (UnsupportedLookAndFeelException e) {
	    throw new RuntimeException(e.toString());
	}
	Messages.setSoundEnabled(Settings.get("?x,`>/$bI_", true));
	UIManager.getLookAndFeelDefaults().put("ClassLoader",
	    getClass().getClassLoader());
	// When the provider loader is available, it delivers its events to onEvent.
	if (ProviderLoader.isAvailable()) {
	    ProviderLoader.register(this);
	}
	// The main window must be created on the event thread, so that work is deferred to run().
	SwingUtilities.invokeLater(this);
    }

    public void run()
    {
	GameViewPanel.exporter = new ScoreEstimator();
	mainWindow = new MainWindow();

	for (Iterator it = pendingFiles.iterator(); it.hasNext(); ) {
	    File f = new File((String) it.next());
	    // Relative paths are resolved against the user.dir system property.
	    if (!f.isAbsolute())
		f = new File((String) System.getProperties().get("user.dir"),
								f.toString());
	    MainWindow.openFileInWindow(f, null);
	}
	// run() is meant to run once; a second call would iterate a null list.
	pendingFiles = null;

	if (connectOnStart)
	    mainWindow.showLogin();
    }

    private void applyLocaleName(String name)
    {
	Locale l;
	if (name == null)
	    applyLocale(null);
	else {
	    // The name is split at the first underscore: "en_US" becomes language "en" with country
	    // "US". A name with no underscore becomes a language-only locale, and null restores the
	    // startup default.
	    int u = name.indexOf("_");
	    l = (u >= 0) ? new Locale(name.substring(0, u), name.substring(u+1))
		         : new Locale(name, "");
	    applyLocale(l);
	}
    }

    private void applyLocale(Locale l)
    {
	if (l == null)
	    l = defaultLocale;

	// The JVM default is changed only when it differs, but the bundle is reloaded either way.
	if (!Locale.getDefault().equals(l)) {
	    Locale.setDefault(l);
	}
	Messages.setBundle(new AprilFoolsSettings("org.garbefen.cgoban.res.Res", l, false));
    }

////////////////////////////////////////////////////////////////////////
//                         Critical region                            //
// Things here can be called from another thread.  Therefore, they    //
// should not take any non-trivial locks on data structures.  In      //
// general, almost any work they do should be done with               //
// invokeLater().                                                     //
////////////////////////////////////////////////////////////////////////

    /**
     * Handles requests to open a file or to bring the main window
     * to the front.
     */
    public void onEvent(Event e) {
	// This may run off the event thread, so the work goes through invokeLater. The data must be a
	// String array.
	final String[] files = (String[]) e.data;
		SwingUtilities.invokeLater(new Runnable() {
            public void run() { openFilesOrFocus(files); }
        });
    }

    private void openFilesOrFocus(String[] a)
    {
	// Only exactly ["-open", path] opens a file; any other array, including an empty one, just
	// brings the main window forward.
	if (a.length == 2 && a[0].equals("-open")) {
	    MainWindow.openFileInWindow(new File(a[1]), null);
	} else {
	    // A hidden main window is replaced with a new one before being brought to the front.
	    if (!mainWindow.isVisible()) /* is there even a window? */
		mainWindow = new MainWindow();
	    mainWindow.toFront();
	}
    }

////////////////////////////////////////////////////////////////////////
//                          End critical region                       //
////////////////////////////////////////////////////////////////////////
}
