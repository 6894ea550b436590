package unnamed;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.garbefen.go.Point2;

/**
 * Keeps a BoardPanel in step with an SgfTree: the BoardSyncer replays the tree onto the panel's
 * Game, and this class puts the markup of the current node on the panel (labels, triangles,
 * squares, circles, crosses, territory, dead stones) and marks the last move.
 */
public class BoardController extends BoardSyncer {
	/** Weak, like the Game in BoardSyncer, so the tree's listener does not keep the panel alive. */
	private final WeakReference viewRef;

	/**
	 * @param live true for a server game; the local editor and printing pass false. Both show
	 *             the same markup.
	 */
	public BoardController(BoardPanel view, SgfTree tree, boolean live,
			CountdownTimer firstDisplay, CountdownTimer secondDisplay) {
		super(tree, view.getBoard(), firstDisplay, secondDisplay);
		viewRef = new WeakReference(view);
		showMarkup();
	}

	protected void handleEvent(Event e) {
		super.handleEvent(e);
		// 7: another node became current; 0/1/2 and 8/9: properties of the current node changed.
		if (e.type == 7 || (e.type <= 2 || e.type == 8 || e.type == 9)
				&& e.source == game.getCurrent())
			showMarkup();
	}

	private void showMarkup() {
		BoardPanel view = (BoardPanel) viewRef.get();
		if (view == null)
			return;
		view.clearStones();
		for (Iterator i = game.getCurrent().moves(); i.hasNext();) {
			Move m = (Move) i.next();
			switch (m.type) {
			case 15:
				view.setMarkAt(m.getPoint(), 16);
				break;
			case 19:
				view.setLabelAt(m.getPoint(), m.getText());
				break;
			case 20:
				view.setMarkAt(m.getPoint(), 4);
				break;
			case 21:
				view.setMarkAt(m.getPoint(), 8);
				break;
			case 22:
				view.setMarkAt(m.getPoint(), m.getColor() == 0 ? 0x20 : 0x40);
				break;
			case 23:
				view.setMarkAt(m.getPoint(), 0x80);
				break;
			case 30:
				view.setMarkAt(m.getPoint(), 2048);
				break;
			}
		}
		Point2 last = view.getBoard().getLastMove();
		if (last != null)
			view.setMarkAt(last, 0x100);
	}
}
