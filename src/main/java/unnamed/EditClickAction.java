/*
 * Handles board clicks in an editor, with mode choosing the action. scoreMove classifies a click,
 * and a result of 2 makes executeMove ignore it. executeMove brackets all its work in the host's
 * beginChanges and endChanges. Depending on mode, it plays or selects moves (0), places or removes
 * stones with a capture check (1), marks territory (2), toggles marks of types 20, 21 and 15
 * (3–5), or adds labels (6, 7).
 */
package unnamed;

import java.util.Iterator;

import org.garbefen.go.Point2;
import org.garbefen.go.StoneUtils;

public class EditClickAction extends BoardRule {

	/**
	 * Valid values are -1 to 7; any other value makes both scoreMove and executeMove throw
	 * IllegalArgumentException.
	 */
	public final int mode;
	private final ToolMenu editor;

	public EditClickAction(ToolMenu editor, int mode) {
		this.editor = editor;
		this.mode = mode;
	}

	/**
	 * Mode -1 always returns 2. In mode 1, a colorAt of 2 is treated as an empty point, matching
	 * the liberty test in executeMove.
	 */
	public int scoreMove(Point2 move, int modifiers, boolean forceMove) {
		switch (mode) {
		case -1:
			return 2;
		case 0:
			if (forceMove)
				return 3;
			// In mode 0 a move that moveStatus accepts with 0 scores as the color to play next.
			if (ToolMenu.getGame(editor).moveStatus(move) == 0)
				return ToolMenu.getGame(editor).getCurrentColor();
			return 2;
		case 1:
			if (move != Point2.PASS &&
			  ToolMenu.getGame(editor).colorAt(move) == 2)
				return forceMove ? 1 : 0;
			return 3;
		case 2:
			// Both low modifier bits set.
			if ((modifiers & 3) == 3)
				return 3;
			// The 0x80 mark bit must be set when forceMove is true and clear when it is false; the
			// result is then the opposite of the stone's color.
			if (move != Point2.PASS &&
			  ToolMenu.getGame(editor).colorAt(move) != 2 &&
			  forceMove != (
			  (ToolMenu.boardViewOf(editor).getMarkAt(move) &
			  0x80) == 0))
				return StoneUtils.opponent(
				  ToolMenu.getGame(editor).colorAt(move));
			return 2;
		case 3:
		case 4:
		case 5:
			if (forceMove)
				return 2;
			return 3;
		case 6:
		case 7:
			return 3;
		default:
			throw new IllegalArgumentException();
		}
	}

	public boolean isEditable() {
		return mode == 1;
	}

	public boolean allowsUndo() {
		return false;
	}

	public void executeMove(Point2 move, int modifiers, boolean forceMove) {
		// Every path, including the early returns, reaches endChanges through the finally block.
		ToolMenu.hostOf(editor).beginChanges();
		try {
			// A pass clears the selection in every mode except 0, where it falls through to the
			// mode handling.
			if (move == Point2.PASS) {
				if (mode != 0) {
					ToolMenu.hostOf(editor).clearSelection();
					return;
				}
			}
			else {
				// Modifier bits equal to exactly 2 select the point instead of editing it.
				if (move != Point2.PASS && (modifiers & 3) == 2) {
					ToolMenu.hostOf(editor).selectPoint(move);
					return;
				}
				if (scoreMove(move, modifiers, forceMove) == 2)
					return;
			}
			// Stays 0 for modes 3–5, the only modes that reach the Move construction below.
			int color = 0;
			int type;
			switch (mode) {
			case 0: {
				if ((modifiers & 3) == 3) {
					ToolMenu.hostOf(editor).isNavigable(
					  StoneUtils.opponent(
					  ToolMenu.getGame(editor).getCurrentColor()));
					return;
				}
				if (forceMove) {
					if (move != Point2.PASS) {
						// A forced click jumps to a node found by position, and plays the bell if
						// there is none.
						EntryStore n = ToolMenu.gameOf(editor).findNodeByPosition(move,
						  ToolMenu.getGame(editor).colorAt(move) == 2);
						if (n == null) {
							Messages.playBell();
							return;
						}
						ToolMenu.hostOf(editor).selectNode(n);
					}
					return;
				}
				int colour = ToolMenu.getGame(editor).getCurrentColor();
				// reuse an existing child node holding the same move
				Iterator children =
				  ToolMenu.gameOf(editor).getCurrent().getChildren().iterator();
				while (children.hasNext()) {
					EntryStore n = (EntryStore) children.next();
					Move m = n.getProperty(14);
					if (m != null && m.getColor() == colour &&
					  m.getPoint().equals(move)) {
						ToolMenu.hostOf(editor).selectNode(n);
						return;
					}
				}
				ToolMenu.hostOf(editor).fireNodeEvent(new Move(14, colour, move));
				return;
			}
			case 1: {
				if (move != Point2.PASS &&
				  ToolMenu.getGame(editor).colorAt(move) == 2) {
					// A forced click places color 1; a plain click places color 0.
					int colour = forceMove ? 1 : 0;
					// The placement counts as suicide unless a neighbour is empty, belongs to a
					// friendly group with more than one liberty, or belongs to an opposing group
					// in atari, which this stone captures.
					boolean suicide = true;
					Iterator neighbors =
					  move.neighbors(ToolMenu.getGame(editor).size);
					while (neighbors.hasNext()) {
						Point2 p = (Point2) neighbors.next();
						int c = ToolMenu.getGame(editor).colorAt(p);
						if (c == 2)
							suicide = false;
						else if (c == colour) {
							if (ToolMenu.getGame(editor).groupAt(p).liberties() > 1)
								suicide = false;
						}
						else if (c == StoneUtils.opponent(colour) &&
						  ToolMenu.getGame(editor).groupAt(p).liberties() == 1) {
							// the opposing group is captured: remove its stones
							suicide = false;
							Iterator stones =
							  ToolMenu.getGame(editor).groupAt(p).iterator();
							// Removal events for the captured stones fire before the placing
							// stone's event.
							while (stones.hasNext())
								ToolMenu.hostOf(editor).fireNodeEvent(new Move(
								  17, 2, (Point2) stones.next()));
						}
					}
					// A suicide placement is dropped without any event.
					if (!suicide)
						ToolMenu.hostOf(editor).fireNodeEvent(new Move(17,
						  colour, move));
					return;
				}
				// remove stone
				ToolMenu.hostOf(editor).fireNodeEvent(new Move(17, 2, move));
				return;
			}
			case 2:
				if ((modifiers & 3) == 3) {
					ToolMenu.hostOf(editor).setNavigable(true);
					return;
				}
				// A forced click passes false to markTerritory, and a plain click passes true.
				editor.markTerritory(move, !forceMove);
				return;
			case 3:
				type = 20;
				break;
			case 4:
				type = 21;
				break;
			case 5:
				type = 15;
				break;
			case 6:
				// When mark bit 2 is set, the existing type 19 entry on the current node is fired,
				// and no new label is added.
				if ((ToolMenu.boardViewOf(editor).getMarkAt(move) & 2) != 0) {
					ToolMenu.hostOf(editor).fireCurrentNodeEvent(
					  ToolMenu.gameOf(editor).getCurrent().findMove(19, move));
					return;
				}
				if (forceMove) {
					// The previous pending dialog is disposed first, so at most one stays open.
					if (ToolMenu.pendingItemOf(editor) != null)
						ToolMenu.pendingItemOf(editor).dispose();
					ToolMenu.setPendingItemOf(editor, new PromptDialog(move,
					  ToolMenu.hostOf(editor),
					  ToolMenu.boardViewOf(editor).getLabelAt(move)));
					return;
				}
				ToolMenu.addLabelFromAlphabetOf(editor, move);
				return;
			case 7:
				if ((ToolMenu.boardViewOf(editor).getMarkAt(move) & 2) != 0) {
					ToolMenu.hostOf(editor).fireCurrentNodeEvent(
					  ToolMenu.gameOf(editor).getCurrent().findMove(19, move));
					return;
				}
				if (forceMove) {
					ToolMenu.addLabelAtMoveOf(editor, move);
					return;
				}
				ToolMenu.addLabelFromNumberOf(editor, move);
				return;
			default:
				throw new IllegalArgumentException();
			}
			Move edit;
			// Move.hasColor decides whether the constructor with a color is used.
			if (Move.hasColor(type))
				edit = new Move(type, color, move);
			else
				edit = new Move(type, move);
			// toggle: remove the mark if present, otherwise add it
			Move old = ToolMenu.gameOf(editor).getCurrent().findMove(edit.type,
				edit.getPoint());
			if (old == null)
				ToolMenu.hostOf(editor).fireNodeEvent(edit);
			else
				ToolMenu.hostOf(editor).fireCurrentNodeEvent(old);
		}
		finally {
			ToolMenu.hostOf(editor).endChanges();
		}
	}

}
