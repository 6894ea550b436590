package unnamed;

import javax.swing.JTextArea;

/**
 * The text area of an OutputPane: wraps at word boundaries, since the pane never scrolls
 * sideways.
 */
class OutputTextArea extends JTextArea {
    OutputTextArea() {
        setLineWrap(true);
        setWrapStyleWord(true);
    }
}
