package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and files ending in ".sgf" (any case) in the file chooser.
 */
class SgfFileFilter extends FileFilter {
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".sgf");
    }

    public String getDescription() {
        return "*.sgf";
    }
}
