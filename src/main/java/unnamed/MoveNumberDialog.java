/*
 * Dialog that labels a range of moves with their move numbers. The constructor stops playback,
 * fills the from and to fields with 1 and the current move number, and registers a filter on the
 * game state that dispose removes again. OK parses both fields and walks the node chain from the
 * root to the current node, firing a type-19 label event at the point of each numbered move. The
 * second button instead resends existing numeric labels on the current node, and every path except
 * a parse error closes the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;

import org.garbefen.go.Point2;

public class MoveNumberDialog extends ButtonDialog2 implements ActionListener {
    private final JButton okButton, cancelButton;
    private final CommandField fromField, toField;
    private final JCheckBox zeroPadBox;
    private final GameViewPanel game;
    /**
     * Shared by all dialogs: integerFormat parses whole numbers only, and paddedFormat prints at
     * least two digits.
     */
    private static final NumberFormat
            integerFormat = NumberFormat.getNumberInstance(),
            paddedFormat = NumberFormat.getNumberInstance();
    static {
        paddedFormat.setMinimumIntegerDigits(2);
        integerFormat.setParseIntegerOnly(true);
    }
    /**
     * Added as a game-state filter in the constructor and removed in dispose, so it lives exactly
     * as long as the dialog.
     */
    private final GameEventListener listener = new DialogCloserListener(this);

    public MoveNumberDialog(GameViewPanel game) {
        super(Messages.getString(-451068490), game);
        this.game = game;
        // Playback is stopped before the dialog reads the current move number for its defaults.
        game.stopPlaying();
        SplitLayout lp = new SplitLayout();

        getMainComponent().add("xGrow=t", new LabeledPanel(
                Messages.getString(-451068482),
                fromField = new CommandField(integerFormat.format(1)),
                lp));

        getMainComponent().add("x=0", new LabeledPanel(
                Messages.getString(-451068505),
                toField = new CommandField(integerFormat.format(
                        game.getGameState().getCurrent().getMoveNumber()
                )),
                lp));

        getMainComponent().add("x=0", zeroPadBox = new JCheckBox(
                Messages.getString(-451068478)));

        okButton = addButton(Messages.getString(1436228518), this);
        cancelButton = addButton(Messages.getString(-451068488), this);
        // The third button has no field of its own, so it only reaches the final dispose.
        addButton(Messages.getString(1436228510), this);
        game.getGameState().addFilter(listener);
        packRelativeTo(game);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == okButton) {
            int from = 0, to = 0;
            // error holds the text being parsed and ends null only when both fields parse
            // completely; "12a" parses as 12 but stops at index 2 of 3, so error stays "12a" and
            // is shown to the user.
            String error = fromField.getText().trim();
            ParsePosition pp = new ParsePosition(0);
            Number result = integerFormat.parse(error, pp);
            if (result != null) {
                from = result.intValue();
                if (pp.getIndex() == error.length()) {
                    error = toField.getText().trim();
                    pp = new ParsePosition(0);
                    result = integerFormat.parse(error, pp);
                    if (result != null) {
                        to = result.intValue();
                        if (pp.getIndex() == error.length()) {
                            error = null;
                        }
                    }
                }
            }

            if (error != null) {
                new MessageDialog2(
                        Messages.getFormattedObject(-451068510, error),
                        this);
                // Returning here skips dispose, so the dialog stays open for correction.
                return;
            }

            // Walks forward with getNext from the root and stops after handling the current node,
            // so moves after the current position are never labelled.
            EntryStore b = game.getGameState().root;
            do {
                Move commandMove = b.getProperty(14);
                if (commandMove != null &&
                        commandMove.getPoint() != Point2.PASS) {
                    int moveNum = b.getMoveNumber();
                    if (moveNum >= from && moveNum <= to) {
                        NumberFormat format = integerFormat;
                        if (zeroPadBox.isSelected()) {
                            // Zero-padding only changes moves above 99, which keep their last two
                            // digits: 105 becomes "05" and 100 becomes "00", while 7 stays "7".
                            if (moveNum > 99) {
                                moveNum %= 100;
                                format = paddedFormat;
                            }
                        }
                        // Sends a type-19 move at the same point, with the formatted number as its
                        // text.
                        game.fireNodeEvent(
                                new Move(19,
                                        commandMove.getPoint(), format.format(moveNum)));
                    }
                }
                if (b == game.getGameState().getCurrent()) break;
                b = b.getNext();
            } while (true);
        } else if (event.getSource() == cancelButton) {
            // Matching labels are gathered first, so no event is fired while the iterator over the
            // current node's moves is still open.
            ArrayList tojunk = new ArrayList();
            Iterator<Move> moves = game.getGameState().getCurrent().moves();
            while (moves.hasNext()) {
                Move node = moves.next();
                // Only type-19 moves whose text starts with a digit are taken, which matches the
                // labels the OK branch creates.
                if (node.type == 19 &&
                        Character.isDigit(node.getText().charAt(0))) {
                    tojunk.add(node);
                }
            }
            for (Iterator iter = tojunk.iterator(); iter.hasNext();) {
                Move node = (Move) iter.next();
                game.fireCurrentNodeEvent(node);
            }
        }

        dispose();
    }

    public void dispose() {
        game.getGameState().removeFilter(listener);
        super.dispose();
    }

    /**
     * Menu item with the dialog's title, handled by a QueueCommandListener for the game.
     */
    public static JMenuItem createMenuItem(GameViewPanel game) {
        JMenuItem ret = new JMenuItem(Messages.getString(-451068490));
        ret.addActionListener(new QueueCommandListener(game));
        return ret;
    }
}
