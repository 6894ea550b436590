/*
 * Supplies file actions to the GamePanelFactory it extends: downloading a service file from a
 * configured host, saving a game record as SGF, loading an SGF file into the new-game panel
 * registered for a menu item, and building a preferences dialog or image menu item. Each save or
 * load first asks for a file through FileDialogs and does nothing when the chooser returns null.
 * Failures appear in MessageDialog2 windows, except in addEntry, which wraps any exception in a
 * RuntimeException.
 */
package org.garbefen.cgoban;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JMenuItem;

import org.garbefen.go.Rules;

import unnamed.ArchiveFileStore;
import unnamed.ButtonDialog;
import unnamed.FileDialogs;
import unnamed.GameRecord;
import unnamed.GamePanelFactory;
import unnamed.ManagedFrame;
import unnamed.Messages;
import unnamed.MessageDialog2;
import unnamed.NewGameTask;
import unnamed.SgfFile;
import unnamed.SgfTree;
import unnamed.Strings;
import unnamed.ActionItem;

public class FileActions extends GamePanelFactory
{
    /**
     * Kept as the ArchiveFileStore type so insert can reach panelsByRoom; the same object also
     * goes to the superclass.
     */
    private final ArchiveFileStore archive;

    public FileActions(ArchiveFileStore afs)
    {
        super(afs);
        archive = afs;
    }

    public void addEntry(
     ManagedFrame w, String service, String suffix)
    {
        try {
            URL fileURL = new URL("http://" + Strings.getText("fileHost") + '/'
                + service + suffix);
            File f = FileDialogs.chooseFileByName(
                w, Messages.getString(1096335309), suffix, true);
            if(f != null) saveUrlToFile(f, fileURL);
        } catch(Exception e) { throw new RuntimeException(e); }
    }

    public void addCell(Component parent, GameRecord g, Object obj)
    {
        String date = g.getDateString();
        // Takes the text after the last slash as the suggested suffix, e.g. "a/b/c" gives "c";
        // with no slash lastIndexOf gives -1, so the whole string is kept.
        String suffix = date.substring(date.lastIndexOf('/') + 1);
        File f = FileDialogs.chooseFileByName(
            parent, Messages.getString(1096335309), suffix, true);
        if(f != null) saveGameToFile(f, (SgfTree)obj);
    }

    private void saveUrlToFile(File f, URL url)
    {
        try {
            byte[] b = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1; both streams are closed before the
            // confirmation dialog appears.
            try (InputStream is = url.openStream();
                FileOutputStream os = new FileOutputStream(f)) {
                int received = is.read(b);
                while(received >= 0)
                {
                    os.write(b, 0, received);
                    received = is.read(b);
                }
            }
            new ButtonDialog(                        Messages.getString(-382651076),
            Messages.getFormattedObject(-382651067, f), 1);
        } catch(IOException e) {
            new MessageDialog2(Messages.getFormattedString(-382651068,
                new Object[] {f, e.toString()}));
        }
    }

    private void saveGameToFile(File f, SgfTree sgf)
    {
        try { new SgfFile(sgf).saveToFile(f); } catch(IOException e) {
            new MessageDialog2(Messages.getFormattedString(1096335306,
            new Object[] {f, e.toString()}));
        }
    }

    public ManagedFrame transform(ManagedFrame f)
    {
        return new PreferencesDialog(f);
    }

    public void insert(ActionItem item, ManagedFrame parent, boolean variant)
    {
        File f = FileDialogs.chooseFile(
            parent, Messages.getString(-382651072), null, false);
        if(f == null) return;
        String failureMessage = null;
        try {
            SgfFile sgf = new SgfFile(f);
            Rules r = sgf.gameTree.root.getProperty(0).getRules();
            // A return inside try still runs the finally block, so these early exits show the
            // failure dialog; e.g. komi 150 or handicap 10 is refused before any game starts.
            if(r.getHandicap() > 9)
                { failureMessage = Messages.getString(-382651032); return; }
            if(r.getKomi() < -100 || r.getKomi() > 100) {
                failureMessage = Messages.getString(-382651078);
                return;
            }
            // A missing entry, or one that is not a NewGameTask, throws here and is reported
            // through the catch.
            NewGameTask window = (NewGameTask)archive.panelsByRoom.get(item);
            window.startNewGame(sgf.gameTree, sgf.getErrors(), variant);
        } catch(Exception e) {
            failureMessage = (e.getMessage() == null) ? e.toString() :
            e.getMessage();
        } finally {
            if(failureMessage != null)
            {
                new MessageDialog2(Messages.getFormattedString(1096335340,
                new Object[] {f, failureMessage}), parent);
            }
        }
    }

    public JMenuItem createMenuItem(ManagedFrame w)
    {
        return new OpenImageMenuItem(w, archive);
    }
}
