/*
 * Shows the note text, stored as property 24, of the SgfTree's current node in a word-wrapped text
 * area and, when editable, writes edits back to a node. The pane listens to tree events only while
 * displayed: addNotify registers it and loads the current text, and removeNotify unregisters it. A
 * type 7 event stores the pending edit on the node named by the event and shows the source board's
 * text; other events update the area when the current node's note changes. editedBoard lets the
 * pane skip the change event caused by its own write.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextNoteScrollPane extends JScrollPane implements GameEventListener {

    private final SgfTree tree;

    private final JTextArea textArea = new JTextArea();

    private String text = "";

    /**
     * Board whose text was just written by this pane; its change event is ignored.
     */
    private EntryStore editedBoard;

    /**
     * Constructor
     *
     * @param tree     game tree
     * @param editable whether the text can be edited
     */
    public TextNoteScrollPane(final SgfTree tree, final boolean editable) {
        // The word wrap below means lines never need horizontal scrolling.
        super(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        // A 20 x 20 minimum and preferred size leaves the enclosing layout free to decide the real
        // size.
        this.setMinimumSize(new Dimension(20, 20));
        this.setPreferredSize(new Dimension(20, 20));

        this.setViewportView(this.textArea);

        this.tree = tree;
        this.textArea.setEditable(editable);
        this.textArea.setLineWrap(true);
        this.textArea.setWrapStyleWord(true);
    }

    @Override
    public void removeNotify() {
        this.tree.removeFilter(this);
        super.removeNotify();
    }

    @Override
    public void addNotify() {
        this.tree.addFilter(this);
        this.tree.getCurrent();
        this.textArea.setText(this.textOf(this.tree.getCurrent()));
        super.addNotify();
    }

    @Override
    public void onEvent(final Event event) {
        if (event.type == 7) {
            // Saves edits to the node whose id is in event.data before the area is overwritten;
            // the id must be an Integer.
            this.pushText(this.tree.getNodeById((Integer) event.data));
            final EntryStore board = (EntryStore) event.source;
            this.textArea.setText(this.textOf(board));
            // Scrolls back to the start of the new note.
            this.textArea.setCaretPosition(0);
            this.editedBoard = null;
        } else {
            // Ignores events for any node other than the current one and events without data.
            if (event.source == this.tree.getCurrent() && event.data != null) {
                // Swallows one event from the node this pane just wrote to, then resumes normal
                // handling.
                if (this.editedBoard == event.source) {
                    this.editedBoard = null;
                } else {
                    Move c;
                    switch (event.type) {
                        case 0:
                            if (((Move) event.data).type == 24) {
                                this.textArea.setText(event.type == 1 ? "" : ((Move) event.data).getText());
                            }

                            break;
                        case 1:
                            if (((Move) event.data).type == 24) {
                                this.textArea.setText(event.type == 1 ? "" : ((Move) event.data).getText());
                            }

                            break;
                        case 2:
                            c = (Move) event.data;
                            if (c.type == 24) {
                                // Type 2 appends the move's text instead of replacing it.
                                this.textArea.append(c.getText());
                            }

                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    public void refresh() {
        this.pushText(this.tree.getCurrent());
    }

    /**
     * Stores the edited text on the board if it changed.
     *
     * @param board @see Board
     */
    private void pushText(final EntryStore board) {
        if (this.textArea.isEditable()) {
            final String s = this.textArea.getText();
            // Nothing is written when the text equals what textOf returns for the board, so an
            // unchanged note adds no move.
            if (!s.equals(this.textOf(board))) {
                this.editedBoard = board;
                // Whitespace-only text removes property 24 rather than storing an empty note.
                if (s.trim().length() > 0) {
                    board.addMove(new Move(24, s));
                } else {
                    board.removeProperties(24);
                }

            }
        }
    }

    /**
     * @param board @see Board
     * @return the board's text, or a default message when it is empty and not editable
     */
    private String textOf(final EntryStore board) {
        final Move c = board.getProperty(24);
        final String toReturn = c != null ? c.getText() : "";
        // The fallback message appears only when the area is read-only, so pushText can never
        // store it back as a note.
        return toReturn.length() != 0 || this.textArea.isEditable() ? toReturn : Messages.getString(-451068494);
    }
}
