package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.garbefen.go.Game;

/**
 * Window showing a score estimate: the board, on which ScoreEstimator marks every point whose
 * estimated owner differs from its stone, and the margin beside a stone of the side ahead.
 */
public class ScoreDialog extends ManagedFrame {
	BoardPanel view;

	/**
	 * A positive score favours colour 1, a negative one colour 0.
	 */
	public ScoreDialog(Game game, Component parent, String title, float score) {
		super(title, parent);
		JPanel panel = createPanel(new BorderLayout());
		getContentPane().add(panel);
		view = new BoardPanel(game);
		panel.add(view, BorderLayout.CENTER);
		panel.add(new JLabel(NumberFormat.getInstance().format(Math.abs(score)),
			new StoneIcon(score > 0 ? 1 : 0, 0), SwingConstants.CENTER), BorderLayout.SOUTH);
		packRelativeTo(parent);
		setVisible(true);
	}
}
