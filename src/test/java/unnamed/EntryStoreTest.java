/*
 * Drives an SgfTree through its node API and records every node event except type 3. It checks
 * which line is current, and how moves are added, replaced, appended and refused. It also covers
 * how setup stones interact with removals and where the current position goes when a node is
 * removed.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Iterator;

import org.garbefen.go.Point2;
import org.garbefen.go.Rules;
import org.junit.jupiter.api.Test;

class EntryStoreTest {
	@Test
	void currentLineAndNodeEvents() {
		SgfTree tree = new SgfTree();
		final ArrayList<SgfProperty> events = new ArrayList<SgfProperty>();
		tree.addFilter(new GameEventListener() {
			public void onEvent(Event e) { if (e.type != 3) events.add((SgfProperty) e); }
		});
		EntryStore a = tree.addChild(), b = tree.addChild();
		tree.setCurrent(a);
		EntryStore c = tree.createChild(a);
		assertSame(b, a.getNext(), "the line last followed");
		tree.setCurrent(c);
		assertTrue(a.isActive() && c.isActive() && c.isMarked() && !b.isActive() && !a.isMarked());
		assertSame(c, a.getNext());
		SgfProperty last = events.get(events.size() - 1);
		assertEquals(7, last.type);
		assertEquals(c.id, last.nodeId);
		assertEquals(a.id, ((Integer) last.data).intValue());

		events.clear();
		c.addMove(new Move(2, 0, "old"));
		c.addMove(new Move(2, 1, "white"));
		c.addMove(new Move(2, 0, "new"));
		// Two plain adds fire type 0 each; replacing the black text fires type 1 and then type 0.
		assertEquals("[0, 0, 1, 0]", types(events));
		assertEquals("new", c.getProperty(2, 0).getText());
		c.addMove(new Move(24, "a"));
		// With true the text is appended to the existing one instead of replacing it, giving "ab"
		// and an event of type 2.
		c.addMove(new Move(24, "b"), true);
		assertEquals("ab", c.getProperty(24).getText());
		assertEquals(2, events.get(events.size() - 1).type);
		assertThrows(MoveException.class, () -> c.addMove(new Move(1, "x"), false, true));
		// In a strict add a type 1 move throws, while a second type 24 move is refused with false.
		assertFalse(c.addMove(new Move(24, "c"), false, true), "refused in a strict add");

		// a setup stone put where this node took one away keeps the removal before it
		Point2 p = Point2.get(3, 3);
		c.addMove(new Move(17, 2, p));
		c.addMove(new Move(17, 0, p));
		// Adding colour 0 at p after colour 2 leaves a type 16 move at p just before it; removing
		// the type 17 moves through the iterator takes that type 16 move away too.
		assertEquals(new Move(16, p), moveBefore(c, new Move(17, 0, p)));
		for (Iterator i = c.moves(); i.hasNext();)
			if (((Move) i.next()).type == 17) i.remove();
		assertNull(c.findMove(16, p));

		tree.root.addMove(new Move(0, new Rules(9)));
		assertEquals(9, c.getRules().getSize());
		EntryStore d = tree.createChild(tree.root);
		// Removing a, which holds the current node c, moves the current position back to the root,
		// whose next child is then d.
		tree.removeNode(a);
		assertSame(tree.root, tree.getCurrent());
		assertSame(d, tree.root.getNext());
	}

	/**
	 * Returns the move just before the first one equal to m, or null when m is first or absent.
	 */
	private static Move moveBefore(EntryStore node, Move m) {
		Move prev = null;
		for (Iterator i = node.moves(); i.hasNext();) {
			Move x = (Move) i.next();
			if (x.equals(m)) return prev;
			prev = x;
		}
		return null;
	}

	private static String types(ArrayList<SgfProperty> events) {
		ArrayList<Integer> t = new ArrayList<Integer>();
		for (SgfProperty e : events) t.add(e.type);
		return t.toString();
	}
}
