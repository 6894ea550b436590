package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.garbefen.go.Game;
import org.garbefen.go.Point2;
import org.garbefen.go.Rules;

/**
 * A node of an SgfTree: its properties (Move objects) in the order they were added, its children
 * and its place on the active line (the path from the root to the tree's current node). Every
 * change is sent to the listeners as an SgfProperty record with this node as source: 0 property
 * added, 1 removed, 2 text appended, 3 active state changed (local only), 4 children reordered,
 * 5 child added, 6 node removed, 7 became the current node (data: the id of the previous one),
 * 8/9 a list of properties added/removed.
 */
public class EntryStore {
	public final EntryStore parent;
	public final int id;
	/** The node whose position comes before this node's setup stones; null for the root. */
	public final EntryStore setupParent;

	private final ArrayList children = new ArrayList();
	/** The child that continues the active line (or the line last followed). */
	private EntryStore activeChild;
	private boolean active, current;

	private Move[] moves = new Move[4];
	private int count;

	private GameEventListener listener;

	/**
	 * @param index the place among the parent's children, -1 to append
	 */
	public EntryStore(EntryStore parent, int index, int id) {
		this.parent = parent;
		this.id = id;
		setupParent = parent;
		if (parent == null) {
			active = current = true;
		} else {
			if (index < 0 || index > parent.children.size())
				parent.children.add(this);
			else
				parent.children.add(index, this);
			if (parent.activeChild == null)
				parent.activeChild = this;
		}
	}

	// ----- Children -------------------------------------------------------

	public List getChildren() { return children; }

	public EntryStore getChild(int i) { return (EntryStore) children.get(i); }

	public int getChildCount() { return children.size(); }

	/** The next node on the active line, null at its end. */
	public EntryStore getNext() { return activeChild; }

	/** Makes child the node that continues this node's line. */
	public void select(EntryStore child) {
		if (children.contains(child)) activeChild = child;
	}

	/** The sibling delta places after this node, or null. */
	public EntryStore getSibling(int delta) {
		if (parent == null) return null;
		int i = parent.children.indexOf(this) + delta;
		return i >= 0 && i < parent.children.size() ? parent.getChild(i) : null;
	}

	public boolean isMoveNode() { return getProperty(14) != null; }

	public void setChildren(List list) {
		children.clear();
		children.addAll(list);
		int[] ids = new int[children.size()];
		for (int i = 0; i < ids.length; i++) ids[i] = getChild(i).id;
		fire(4, ids);
	}

	public void fireChildAdded(int[] data) { fire(5, data); }

	/** Takes this node (and its branch) out of its parent. */
	public void detach() {
		parent.children.remove(this);
		if (parent.activeChild == this)
			parent.activeChild = parent.children.isEmpty() ? null : parent.getChild(0);
		fire(6, null);
	}

	// ----- State ----------------------------------------------------------

	/**
	 * Off: this node stops being current and its line inactive. On: this node becomes current,
	 * the line from the root to it active; previous is the node that was current before.
	 */
	public void setActive(boolean on, EntryStore previous) {
		if (!on) {
			current = false;
			for (EntryStore n = this; n != null; n = n.parent) n.active = false;
			return;
		}
		current = true;
		for (EntryStore n = this; n != null; n = n.parent) {
			n.active = true;
			if (n.parent != null) n.parent.activeChild = n;
		}
		// Nodes that left or joined the line, up to the first node both lines share.
		if (previous != null)
			for (EntryStore n = previous; n != null && !n.active; n = n.parent) n.fire(3, null);
		EntryStore common = previous;
		while (common != null && !common.active) common = common.parent;
		for (EntryStore n = this; n != null && n != common; n = n.parent) n.fire(3, null);
		if (previous != null && previous.active && previous != this) previous.fire(3, null);
		fire(7, previous == null ? null : new Integer(previous.id));
	}

	public boolean isActive() { return active; }

	/** True for the tree's current node. */
	public boolean isMarked() { return current; }

	/** Nodes of a local tree are never locked. */
	public boolean isLocked() { return false; }

	/** The number of the move on this line: MN where given, else the count of move nodes. */
	public int getMoveNumber() {
		int n = 0;
		for (EntryStore node = this; node != null; node = node.parent) {
			Move mn = node.getProperty(27);
			if (mn != null) return n + mn.getInt();
			if (node.isMoveNode()) n++;
		}
		return n;
	}

	/** The number of properties. */
	public int getMoveCount() { return count; }

	// ----- Properties -----------------------------------------------------

	/** An iterator over the properties; its remove sends event 1. */
	public Iterator moves() { return new CheckedIterator(this); }

	public Move getProperty(int type) {
		for (int i = 0; i < count; i++)
			if (moves[i].type == type) return moves[i];
		return null;
	}

	/** The property of this type for the colour or index given. */
	public Move getProperty(int type, int index) {
		for (int i = 0; i < count; i++)
			if (moves[i].type == type && moves[i].getColor() == index) return moves[i];
		return null;
	}

	public Move findMove(int type, Point2 p) {
		for (int i = 0; i < count; i++)
			if (moves[i].type == type && moves[i].getPoint() == p) return moves[i];
		return null;
	}

	public boolean hasMove(Move m) { return indexOf(m) >= 0; }

	/** The rules in force here: the nearest type 0 property on the way to the root. */
	public Rules getRules() {
		for (EntryStore n = this; n != null; n = n.parent) {
			Move m = n.getProperty(0);
			if (m != null) return m.getRules();
		}
		return null;
	}

	public void addMove(Move m) { addMove(m, false, false); }

	public boolean addMove(Move m, boolean merge) { return addMove(m, merge, false); }

	/**
	 * Adds a property. A property of the same kind (same type, and the same colour or point where
	 * the type has them) is replaced, or with merge a text is appended to it.
	 * @param strict refuse (return false) instead of replacing; game information outside the
	 * root throws MoveException
	 * @return false if nothing changed
	 */
	public boolean addMove(Move m, boolean merge, boolean strict) {
		if (strict && parent != null && ((m.type >= 0 && m.type <= 13) || m.type == 25))
			throw new MoveException(this, m);
		int i = indexOfKind(m);
		if (i >= 0) {
			Move old = moves[i];
			if (old.equals(m)) return false;
			if (merge && m.hasText() && m.type != 19) {
				moves[i] = old.withText(old.getText() + m.getText());
				fire(2, m);
				return true;
			}
			if (m.type == 17 && old.getColor() == 2 && m.getColor() != 2) {
				// The setup took a stone away here; keep that step before the new stone.
				remove(i);
				insert(new Move(16, m.getPoint()), count);
				insert(m, count);
				return true;
			}
			if (strict) return false;
			remove(i);
		}
		insert(m, count);
		return true;
	}

	/** Removes the property equal to m; a stone added by setup takes its removal step along. */
	public boolean removeMove(Move m) {
		int i = indexOf(m);
		if (i < 0) return false;
		remove(i);
		if (m.type == 17) removeMove(new Move(16, m.getPoint()));
		return true;
	}

	/** Removes every property of the type. */
	public void removeProperties(int type) {
		for (int i = count - 1; i >= 0; i--)
			if (moves[i].type == type) remove(i);
	}

	/**
	 * Applies a batch of changes (dead stone marks, type 23), then scores the game's position
	 * with them: the territory (type 22) is marked anew and each side's score set on the game.
	 * One event goes out for all removed and one for all added properties.
	 */
	public void applyChanges(Game game, List add, List remove) {
		ArrayList removed = new ArrayList(), added = new ArrayList();
		for (Iterator j = remove.iterator(); j.hasNext();) {
			Move m = (Move) j.next();
			int i = indexOf(m);
			if (i >= 0) { removeAt(i); removed.add(m); }
		}
		for (Iterator j = add.iterator(); j.hasNext();) {
			Move m = (Move) j.next();
			if (indexOf(m) < 0) { insertAt(m, count); added.add(m); }
		}
		score(game, removed, added);
		if (!removed.isEmpty()) fire(9, removed);
		if (!added.isEmpty()) fire(8, added);
	}

	/**
	 * A region of empty points and dead stones that only one colour's live stones border is that
	 * colour's territory. Territory scoring counts territory, dead stones and captures; area
	 * scoring counts territory and live stones. White gets the komi.
	 */
	private void score(Game game, List removed, List added) {
		java.util.HashSet dead = new java.util.HashSet(), seen = new java.util.HashSet(),
				territory = new java.util.HashSet();
		for (int i = 0; i < count; i++)
			if (moves[i].type == 23) dead.add(moves[i].getPoint());
		Rules rules = game.getRules();
		double[] score = { 0, rules.getKomi() };
		for (Iterator i = game.pointIterator(); i.hasNext();) {
			Point2 p = (Point2) i.next();
			int c = game.colorAt(p);
			if (c != 2 && !dead.contains(p)) {
				if (!rules.isTerritoryScoring()) score[c]++;
				continue;
			}
			if (!seen.add(p)) continue;
			ArrayList region = new ArrayList();
			int borders = 0;
			region.add(p);
			for (int k = 0; k < region.size(); k++) {
				for (Iterator n = ((Point2) region.get(k)).neighbors(game.size); n.hasNext();) {
					Point2 q = (Point2) n.next();
					if (game.colorAt(q) != 2 && !dead.contains(q)) borders |= 1 << game.colorAt(q);
					else if (seen.add(q)) region.add(q);
				}
			}
			if (borders != 1 && borders != 2) continue;
			int owner = borders - 1;
			for (Iterator j = region.iterator(); j.hasNext();) {
				Point2 q = (Point2) j.next();
				territory.add(new Move(22, owner, q));
				score[owner] += rules.isTerritoryScoring() && game.colorAt(q) == 1 - owner ? 2 : 1;
			}
		}
		for (int i = count - 1; i >= 0; i--)
			if (moves[i].type == 22 && !territory.remove(moves[i])) { removed.add(moves[i]); removeAt(i); }
		for (Iterator j = territory.iterator(); j.hasNext();) {
			Move m = (Move) j.next();
			insertAt(m, count);
			added.add(m);
		}
		if (rules.isTerritoryScoring())
			for (int c = 0; c <= 1; c++) score[c] += game.getCaptures(c);
		game.setScore(0, score[0]);
		game.setScore(1, score[1]);
	}

	private int indexOf(Move m) {
		for (int i = 0; i < count; i++)
			if (moves[i].equals(m)) return i;
		return -1;
	}

	/** The property that m would replace. */
	private int indexOfKind(Move m) {
		for (int i = 0; i < count; i++) {
			Move o = moves[i];
			if (o.type != m.type) continue;
			if (m.type == 29 ? o.equals(m)
					: m.hasPoint() && m.type != 14 ? o.getPoint() == m.getPoint()
					: Move.hasColor(m.type) && m.type != 14 ? o.getColor() == m.getColor()
					: true)
				return i;
		}
		return -1;
	}

	private void insert(Move m, int i) { insertAt(m, i); fire(0, m); }

	private void remove(int i) { Move old = moves[i]; removeAt(i); fire(1, old); }

	private void insertAt(Move m, int i) {
		if (count == moves.length) {
			Move[] a = new Move[count * 2];
			System.arraycopy(moves, 0, a, 0, count);
			moves = a;
		}
		System.arraycopy(moves, i, moves, i + 1, count - i);
		moves[i] = m;
		count++;
	}

	private void removeAt(int i) {
		System.arraycopy(moves, i + 1, moves, i, count - i - 1);
		moves[--count] = null;
	}

	// ----- Listeners ------------------------------------------------------

	public void addListener(GameEventListener l) {
		listener = EventMulticaster.combine(listener, l);
	}

	public void removeListener(GameEventListener l) {
		listener = EventMulticaster.subtract(listener, l);
	}

	private void fire(int type, Object data) {
		if (listener != null) listener.onEvent(new SgfProperty(this, id, type, data));
	}

	// ----- Accessors for CheckedIterator ------------------------------------

	static int getCount(EntryStore node) { return node.count; }

	static Move[] getMoves(EntryStore node) { return node.moves; }

	static void decrementCount(EntryStore node) { node.moves[--node.count] = null; }

	static void fireEvent(EntryStore node, int type, Move m) { node.fire(type, m); }
}
