package unnamed;

import javax.swing.JTextArea;

/** The info text of a user: wrapped at words. */
class NotesArea extends JTextArea {
	NotesArea() {
		setLineWrap(true);
		setWrapStyleWord(true);
	}
}
