/*
 * Builds the start-up window, which cannot be resized and whose natural size is square, with
 * buttons laid over a greeting image. Each button is wired to a listener class that calls back
 * through the static run, get and set helpers. Those helpers expose the private dialogs, buttons
 * and busy flag, letting the listeners open files, the new-game and preferences dialogs or the
 * banner, or exit. openFileInWindow is public and static so other frames can open a .go or .sgf
 * file into a ContentWindow.
 */
package org.garbefen.cgoban;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import unnamed.ContentWindow;
import unnamed.GameWindow;
import unnamed.ManagedFrame;
import unnamed.MessageDialog;
import unnamed.MessageDialog2;
import unnamed.Messages;
import unnamed.ResourceUtil;
import unnamed.ScaledImagePanel;
import unnamed.SgfFile;
import unnamed.SgfParser;
import unnamed.Settings;
import unnamed.SocketConnection;
import unnamed.StreamEndpoint;
import unnamed.Strings;
import unnamed.TableLayout;
import unnamed.CodedException;
import unnamed.FileDialogs;
import unnamed.NewGameDialog;

/**
 * Main application window
 */
public class MainWindow extends ManagedFrame
{
    private final JButton connectButton;
    /**
     * Holds at most one NewGameDialog; showNewGameDialog disposes the previous one before
     * replacing it.
     */
    private NewGameDialog newGameDialog = null;
    /**
     * Only read and written through isBusy and setBusy.
     */
    private boolean busy = false;
    private final JButton preferencesButton;

    public MainWindow()
    {
        super(Messages.getString(-382651074));
        Container content = getContentPane();
        ((JPanel)content).setBorder(null);
        // OverlayLayout stacks every child over the others; the transparent tablePane is added
        // first, so Swing paints it above the image panel added next.
        content.setLayout(new OverlayLayout(content));
        // The fontH UI default is used as the margin in pixels on the left, top and right, with no
        // bottom border.
        int margin = UIManager.getInt("org.garbefen.fontH");

        JPanel tablePane = new JPanel(new TableLayout());
        tablePane.setBorder(BorderFactory.createEmptyBorder(margin, margin, 0,
            margin));
        tablePane.setOpaque(false);
        content.add(tablePane);
        content.add(
            new ScaledImagePanel(ResourceUtil.loadImage(
            "org/garbefen/cgoban/images/greeting.png")));

        // Empty spacer labels
        tablePane.add("xGrow=t,yGrow=t,xBorder=l,yBorder=l", new JLabel());
        tablePane.add("x=0", new JLabel());
        tablePane.add("x=0", new JLabel());

        connectButton = new JButton(Messages.getString(-382651057));
        connectButton.addActionListener(new ConnectListener(this));
        tablePane.add("x=0", connectButton);

        JButton b = new JButton(Messages.getString(-382651065));
        tablePane.add(b);
        b.addActionListener(new OpenFileListener(this));
        b = new JButton(Messages.getString(-382651066));
        tablePane.add(b);
        b.addActionListener(new NewGameListener(this));
        preferencesButton = new JButton(Messages.getString(-382651069));
        preferencesButton.addActionListener(new PreferencesListener(this));
        tablePane.add("x=0,yBorder=0", preferencesButton);
        b = new JButton(Messages.getString(1436228516));
        tablePane.add(b);
        b.addActionListener(new HelpListener(this));
        b = new JButton(Messages.getString(-382651051));
        tablePane.add(b);
        b.addActionListener(new QuitListener(this));
        // The label shows the major, minor and bugfix numbers through a formatted message, plus
        // "beta" and the beta text when that text exists, e.g. beta text 3 appends beta3;
        // Integer.valueOf throws if a version text is not a number.
        String betaMinor = Strings.getText("version.beta");
        JLabel copyrightLabel = new JLabel(Messages.getFormattedString(
            -382651056, new Object[] {
                Integer.valueOf(Strings.getText("version.major")),
                Integer.valueOf(Strings.getText("version.minor")),
                Integer.valueOf(Strings.getText("version.bugfix")) })
            + ((betaMinor == null) ? "" : "beta" + betaMinor));
        Font font = copyrightLabel.getFont().deriveFont(Font.BOLD);
        copyrightLabel.setFont(font);
        JPanel copyrightPanel = new JPanel(new BorderLayout());
        copyrightPanel.setOpaque(false);
        tablePane.add("x=0,xSpan=3,yGrow=f", copyrightPanel);
        copyrightPanel.add("Before", copyrightLabel);
        copyrightLabel = new JLabel("\u00A9 Sam Example", SwingConstants.RIGHT);
        copyrightLabel.setFont(font);
        copyrightPanel.add("After", copyrightLabel);
        pack();
        setResizable(false);
        setVisible(true);
    }

    /**
     * Squares the interior at the larger of its natural width and height, then adds the insets
     * back; e.g. natural 300x400 with insets 4 left, 4 right, 20 top, 4 bottom gives interior
     * 292x376, so the result is 384x400.
     */
    public Dimension getNaturalSize()
    {
        // 1:1 aspect ratio
        Dimension size = super.getNaturalSize();
        Insets i = getInsets();
        int w = size.width - (i.left + i.right);
        int h = size.height - (i.top + i.bottom);
        if(w < h) w = h;
        size.width = w + i.left + i.right;
        size.height = w + i.top + i.bottom;
        return size;
    }

    public void showLogin()
    {
        // Ignores the call while the connect button is disabled, which blocks a second banner in
        // non-beta builds; beta builds keep the button enabled and may open several.
        if(!connectButton.isEnabled()) return;
        if(Strings.getText("version.beta") == null)
            connectButton.setEnabled(false);
        AdBannerFrame banner = new AdBannerFrame(this);
        banner.addLoginListener(new AdSubmitListener(this, banner));
        banner.addWindowListener(new AdBannerClosedListener(this));
    }

    private void exitApp()
    {
        System.exit(0);
    }

    private void showPreferences()
    {
        // Disabled while the dialog is open, so this button cannot start a second preferences
        // dialog; the closed listener is registered to react when it goes away.
        preferencesButton.setEnabled(false);
        PreferencesDialog d = new PreferencesDialog(this);
        d.addWindowListener(new PreferencesClosedListener(this));
    }

    private void showNewGameDialog()
    {
        if(newGameDialog != null)
        {
            newGameDialog.dispose();
            newGameDialog = null;
        }
        newGameDialog = new NewGameDialog();
        newGameDialog.addWindowListener(new NewGameClosedListener(this));
    }

    private void chooseAndOpenFile()
    {
        File f = FileDialogs.chooseFile(
            this, Messages.getString(-382651075), null, false);
        if(f != null) openFileInWindow(f, this);
    }

    /** Open a .go or .sgf file. */
    public static ContentWindow openFileInWindow(
        File f, ManagedFrame parent)
    {
        String msg;
        try {
            // Files ending in .go are read with SgfParser.parseFile; all other names go through
            // SgfFile, whose collected errors are then shown in a MessageDialog tied to the new
            // window.
            if(f.toString().endsWith(".go"))
            {
                return new ContentWindow(1096335315,
                    parent, new GameWindow(
                        new SgfFile(SgfParser.parseFile(f))));
            } else {
                SgfFile news = new SgfFile(f);
                ContentWindow w = new ContentWindow(1096335315,
                    parent, new GameWindow(news));
                MessageDialog.create(news.getErrors(), w);
                return w;
            }
        } catch(CodedException ce) {
            msg = ce.getMessage();
        } catch(IOException ioe) {
            msg = ioe.toString();
        }
        // Reached only after a CodedException or IOException; the user sees the file and the
        // message, and callers get null, so they must check the result.
        new MessageDialog2(Messages.getFormattedString(
            1096335340, new Object[] {f, msg}), parent);
        return null;
    }

    /**
     * Package-level hooks that let listener classes in this package trigger the private actions
     * and read or replace private state.
     */
    static void runOpenFile(MainWindow w) { w.chooseAndOpenFile(); }
    static void runNewWindow(MainWindow w) { w.showNewGameDialog(); }
    static void runPreferences(MainWindow w) { w.showPreferences(); }
    static void runExit(MainWindow w) { w.exitApp(); }
    static NewGameDialog getNewGameDialog(MainWindow w) { return w.newGameDialog; }
    static void setNewGameDialog(MainWindow w, NewGameDialog d) { w.newGameDialog = d; }
    static JButton getPreferencesButton(MainWindow w) { return w.preferencesButton; }
    static JButton getConnectButton(MainWindow w) { return w.connectButton; }
    static boolean isBusy(MainWindow w) { return w.busy; }
    static void setBusy(MainWindow w, boolean busy) { w.busy = busy; }

    /**
     * Returns a default StreamEndpoint using the host and port from the
     * settings.
     */
    public static StreamEndpoint createDefaultConnection()
    {
        // Host and port fall back to the defaultHost and defaultPort texts when unset; these are
        // the keys PreferencesDialog writes.
        return new SocketConnection(Settings.get("n0&FI uj",
                Strings.getText("defaultHost")),
            Settings.get("ia9sW4oV", Strings.getInt("defaultPort")));
    }
}
