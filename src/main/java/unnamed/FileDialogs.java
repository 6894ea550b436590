/*
 * Shows a Swing file chooser limited to SGF files, for opening or saving. The last directory used
 * is kept in a static field and, after a confirmed choice, also stored in Settings. Either method
 * loads it lazily from Settings, falling back to the user.dir system property. chooseFileByName
 * resolves a bare file name against that directory and then calls chooseFile. When saving,
 * chooseFile adds the .sgf extension and asks before overwriting. It returns null whenever the
 * user backs out.
 */
package unnamed;

import java.awt.Component;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public abstract class FileDialogs {
    /**
     * Null until the first call, when it is loaded from Settings.
     */
    private static File lastDirectory = null;

    public static File chooseFileByName(Component owner, String prompt, String file, boolean save) {
        // A null name means no file is preselected.
        if (file == null) {
            return chooseFile(owner, prompt, (File) null, save);
        }

        if (FileDialogs.lastDirectory == null) {
            String lastDirName = Settings.get("rTwGpq!q", (String) null);
            FileDialogs.lastDirectory = new File((lastDirName == null) ? System.getProperty("user.dir") : lastDirName);
        }

        return chooseFile(owner, prompt, new File(FileDialogs.lastDirectory, file), save);
    }

    public static File chooseFile(Component owner, String prompt, File def, boolean save) {
        if (FileDialogs.lastDirectory == null) {
            String lastDirName = Settings.get("rTwGpq!q", (String) null);
            FileDialogs.lastDirectory = new File((lastDirName == null) ? System.getProperty("user.dir") : lastDirName);
        }

        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(prompt);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        // The chooser opens in the default file's parent directory if it has one, otherwise in the
        // remembered directory.
        if (def != null && def.getParent() != null) {
            chooser.setCurrentDirectory(new File(def.getParent()));
        } else {
            chooser.setCurrentDirectory(FileDialogs.lastDirectory);
        }

        if (save) {
            chooser.setDialogType(JFileChooser.SAVE_DIALOG);
            chooser.setSelectedFile(def);
        } else {
            chooser.setDialogType(JFileChooser.OPEN_DIALOG);

            if (def != null) {
                chooser.setSelectedFile(def);
            }
        }

        chooser.setFileFilter(new SgfFileFilter());


        int result;
        if (save) {
            result = chooser.showSaveDialog(owner);
        } else {
            result = chooser.showOpenDialog(owner);
        }

        // Any result other than APPROVE_OPTION, including cancel and error, yields null.
        if (result != JFileChooser.APPROVE_OPTION) {
            return null;
        }

        // The directory is updated in memory before the overwrite prompt, so declining still
        // changes it for this session, but Settings is not written.
        FileDialogs.lastDirectory = chooser.getCurrentDirectory();

        File selectedFile = chooser.getSelectedFile();
        // The check is case-sensitive: "game" becomes "game.sgf", and "GAME.SGF" becomes
        // "GAME.SGF.sgf".
        if (save && !selectedFile.getPath().endsWith(".sgf")) {
            selectedFile = new File(selectedFile.getPath() + ".sgf");
        }

        // Ask before overwriting an existing file
        if (save && selectedFile.exists()) {
            // Closing the dialog leaves a null value, which is treated like No.
            JOptionPane pane =
                    new JOptionPane(new WrappedTextArea(Messages.getFormattedObject(1096335328,
                            selectedFile.toString()), 15), JOptionPane.WARNING_MESSAGE,
                            JOptionPane.YES_NO_OPTION);

            JDialog dialog = pane.createDialog(owner, Messages.getString(1096335310));
            // The modal dialog blocks here until it is closed, so the pane's value can be read
            // afterwards.
            dialog.setModal(true);
            dialog.addWindowListener(new DialogCloser(dialog));
            dialog.setVisible(true);

            Object value = pane.getValue();
            if (value == null || ((Integer) value).intValue() != JOptionPane.YES_OPTION) {
                return null;
            }
        }

        // Persisted only after a confirmed choice.
        Settings.put("rTwGpq!q", FileDialogs.lastDirectory.toString());

        return selectedFile;
    }
}
