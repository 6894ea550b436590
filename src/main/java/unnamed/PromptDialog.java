package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JTextField;

import org.garbefen.go.Point2;

/**
 * Asks for the text of a label at one point of the current node. OK (or Enter) puts the label
 * there; an empty text takes the label away. Cancel only closes.
 */
public class PromptDialog extends ButtonDialog2 implements ActionListener {
    private final Point2 point;
    private final GameViewPanel host;
    private final JTextField field;
    private final javax.swing.JButton cancelButton;

    public PromptDialog(Point2 point, GameViewPanel host, String current) {
        super(new StringTokenizer(Messages.getString(1639062487), "|").nextToken(), host);
        this.point = point;
        this.host = host;
        field = new JTextField(current == null ? "" : current, 5);
        field.addActionListener(this);
        getMainComponent().add(field);
        addButton(Messages.getString(1436228518), this);
        cancelButton = addButton(Messages.getString(1436228510), this);
        packRelativeTo(host);
        setVisible(true);
    }

    public void onLoaded() {
        field.requestFocus();
    }

    public void actionPerformed(ActionEvent e) {
        dispose();
        if (e.getSource() == cancelButton)
            return;
        String text = field.getText().trim();
        Move old = host.getGameState().getCurrent().findMove(19, point);
        if (text.length() > 0)
            host.fireNodeEvent(new Move(19, point, text));
        else if (old != null)
            host.fireCurrentNodeEvent(old);
    }
}
