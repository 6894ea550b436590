/*
 * A dialog that adds or removes single-character label marks (Move type 19) on game-tree nodes.
 * Each label goes on the point of a child's property-14 move. The combo box picks one of three
 * modes. Apply walks every node from the game state's iterator. Any button closes the dialog.
 * While open, the dialog registers a DisposeOnEvent filter with the game state, and dispose
 * removes it. createMenuItem builds a menu entry whose action goes through a SendRequestListener.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;

import org.garbefen.go.Point2;

public class MarkingDialog extends ButtonDialog2 implements ActionListener {
    private final JButton applyButton;
    private final JComboBox modeBox;
    private final GameViewPanel game;
    private final GameEventListener listener;

    public MarkingDialog(GameViewPanel game) {
        super(Messages.getString(-451068498), game);
        this.modeBox = new JComboBox();
        // Registered as a game-state filter in the constructor and removed in dispose.
        this.listener = new DisposeOnEvent(this);
        this.game = game;

        this.getMainComponent().add(new JLabel(Messages.getString(-451068499)));
        this.getMainComponent().add("x=0", this.modeBox);

        this.modeBox.addItem(Messages.getString(-451068491));
        this.modeBox.addItem(Messages.getString(-451068476));
        this.modeBox.addItem(Messages.getString(-451068517));
        // Starts on the middle mode.
        this.modeBox.setSelectedIndex(1);

        // Kept so actionPerformed can tell Apply apart; the second button only closes the dialog.
        this.applyButton = this.addButton(Messages.getString(1436228518), this);
        this.addButton(Messages.getString(1436228510), this);

        game.getGameState().addFilter(this.listener);

        this.packRelativeTo(game);
        this.setVisible(true);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.applyButton) {
            // Mode 0 removes labels on every marked node. Mode 1 removes them where node.getChildCount() is 1
            // and adds them elsewhere. Mode 2 always adds. Nodes without children are skipped.
            int mode = this.modeBox.getSelectedIndex();

            for (TreeIterator iMarked = this.game.getGameState().nodeIterator();
                 iMarked.hasNext(); ) {
                EntryStore node = iMarked.nextNode();
                if (node.getChildCount() > 0) {
                    if (mode == 0 || (mode == 1 && node.getChildCount() == 1)) {
                        this.removeLabels(node);
                    } else {
                        this.addLabels(node);
                    }
                }
            }
        }

        // Reached for either button, so the filter is always removed.
        this.dispose();
    }

    public void dispose() {
        this.game.getGameState().removeFilter(this.listener);
        super.dispose();
    }

    /**
     * Each child with property 14 takes the next character of the label string, in child order.
     * The index stops at the last character, so with 3 characters the 4th and 5th children both
     * get the third. Skipped points (Point2.PASS or already labelled) still use up a character.
     */
    private void addLabels(EntryStore root) {
        String labels = Messages.getString(-451068475);
        int e = 0;

        for (Object o : root.getChildren()) {
            EntryStore node = (EntryStore) o;
            Move move = node.getProperty(14);
            if (move != null) {
                // hasLabel counts any move on the root that has a point at that location, not only
                // labels.
                if (move.getPoint() != Point2.PASS && !this.hasLabel(root, move.getPoint())) {
                    // With a label string "ABC" and property-14 children at points p and q, p gets
                    // "A" and q gets "B".
                    this.game.onPropertyAdded(root, new Move(19, move.getPoint(),
                            labels.substring(e, e + 1)));
                }

                if (e + 1 < labels.length()) {
                    ++e;
                }
            }
        }

    }

    private boolean hasLabel(EntryStore root, Point2 loc) {
        Iterator j = root.moves();

        while (j.hasNext()) {
            Move move = (Move) j.next();
            if (move.hasPoint() && move.getPoint().equals(loc)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A mark is removed only if its text equals the character addLabels would assign at the same
     * child position, so other labels at those points are left.
     */
    private void removeLabels(EntryStore root) {
        String labels = Messages.getString(-451068475);
        int l = 0;

        for (Object o : root.getChildren()) {
            EntryStore node = (EntryStore) o;
            Move move = node.getProperty(14);
            if (move != null) {
                Move mark = root.findMove(19, move.getPoint());
                if (mark != null && mark.getText().equals(labels.substring(l, l + 1))) {
                    this.game.onPropertyRemoved(root, mark);
                }

                // Uses the same clamping as addLabels so the two walk the characters in step.
                if (l + 1 < labels.length()) {
                    ++l;
                }
            }
        }

    }

    /**
     * The item uses the same message as the dialog title.
     */
    public static JMenuItem createMenuItem(GameViewPanel game) {
        JMenuItem item = new JMenuItem(Messages.getString(-451068498));
        item.addActionListener(new SendRequestListener(game));
        return item;
    }
}
