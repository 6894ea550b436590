package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.garbefen.go.Point2;

/**
 * An SGF game tree. Keeps track of the nodes of the tree and of the current
 * node.
 */
public class SgfTree {
   // ----- Instance data --------------------------------------------------

   /** The root node of the game tree. */
   public final EntryStore root = new EntryStore(null, -1, 0);

   /** The currently selected node. */
   private EntryStore current = root;

   /** The last node id assigned in this tree. */
   private int lastNodeId;

   /** All nodes indexed by node id. */
   private IntHashMap nodesById = new IntHashMap();

   /** The listeners attached to every node while any are registered. */
   private final EventMulticaster filter = new NoopListeners();

   /** Constructs this SGF tree. */
   public SgfTree() { nodesById.put(new Integer(0), root); }

   /**
    * Constructs an SGF tree as a copy of the given tree.
    */
   public SgfTree(SgfTree d) {
      // The copy replays the source's records. Because both roots are id 0, the node ids match the
      // source's.
      this();
      for (Iterator i = d.toRecords().iterator(); i.hasNext();) applyRecord((SgfProperty)i.next());
   }
   // ----- Current node methods -------------------------------------------

   /**
    * Sets the current node of this tree.
    * @param d the new current node
    */
   public void setCurrent(EntryStore d) {
      // Setting the same node again fires nothing. The old node is deactivated before the new one
      // is activated, and the new one is told which node it replaced.
      if (d == current) return;
      EntryStore oldNode = current;
      current = d; oldNode.setActive(false, null);
      d.setActive(true, oldNode);
   }

   /**
    * Creates an iterator for nodes in the game tree, starting at the root
    * node.
    * @return an iterator for the nodes in the game tree
    */
   public final TreeIterator nodeIterator() { return new TreeIterator(root); }

   // ----- Node management methods ----------------------------------------


   /**
    * Adds a child to the current node and makes it the current node.
    */
   public EntryStore addChild() {
      EntryStore newNode = createChild(current);
      setCurrent(newNode);
      return newNode;
   }

   /**
    * Adds a child to the specified node.
    */
   public EntryStore createChild(EntryStore parent) {
      return addNode(parent, -1);
   }

   /**
    * Adds a node with an explicit id.
    * @param parent the parent of the new node
    * @param index the location in the parent to add this node
    * @param id the id for the new node
    * @return the new node
    * @throws IllegalArgumentException if the id is negative or already used
    */
   public EntryStore addNodeWithId(EntryStore parent, int index, int id) {
      // Setting lastNodeId to id - 1 makes addNode's search start at id. Since id is unused, the
      // new node gets exactly that id, and later automatic ids follow on from it.
      if (id < 0 || nodesById.containsKey(new Integer(id))) throw new IllegalArgumentException();
      lastNodeId = id - 1;
      return addNode(parent, index);
   }

   /**
    * Adds a child to a node, creating a new id for the new node
    * @param parent the parent of the new node
    * @param index the location in the parent to add this node
    * @return the new node
    */
   public EntryStore addNode(EntryStore parent, int index) {
      int id;
      // The mask keeps ids non-negative after overflow, so lastNodeId = Integer.MAX_VALUE restarts
      // the search at 0. Ids already in use are skipped.
      for (id = (lastNodeId + 1) & 0x7FFFFFFF; nodesById.containsKey(new Integer(id)); id++) {}
      lastNodeId = id;

      EntryStore newNode = new EntryStore(parent, index, lastNodeId);
      // Nodes carry the filter exactly while it has listeners. A new node joins only in that case,
      // matching addFilter and removeFilter.
      if (!filter.isEmpty()) newNode.addListener(filter);
      nodesById.putInt(lastNodeId, newNode);
      // The event carries the new id and the node's position in its parent's children.
      parent.fireChildAdded(new int[] {lastNodeId, parent.getChildren().indexOf(newNode)});
      return newNode;
   }

   /**
    * Gets the current node for this object.
    * @return the current node
    */
   public EntryStore getCurrent() { return current; }

   /**
    * Gets the node with the given ID.
    */
   public EntryStore getNodeById(int id) {
      return (EntryStore)nodesById.get(new Integer(id));
   }

   /**
    * Finds the node whose position move is at the given point, starting at
    * the current node.
    * @param ptr the point to search for
    * @param trunkFirst if <code>true</code>, first search along child links
    * before searching along parent links
    * @return the node, or <code>null</code> if not found.
    */
   public EntryStore findNodeByPosition(Point2 ptr, boolean trunkFirst) {
      EntryStore node = null;
      // With trunkFirst, descendants along child links are searched before ancestors. Both
      // searches include the current node.
      if (trunkFirst) node = findNodeAt(ptr, true);
      if (node == null) node = findNodeAt(ptr, false);
      return node;
   }

   /**
    * Searches a given linked-list for a point. Used for
    * <code>findNodeByPosition</code>.
    * @param ptr the point to find
    * @param next whether to follow child links instead of parent links
    * @return the node, or <code>null</code> if not found
    */
   private EntryStore findNodeAt(Point2 ptr, boolean next) {
      for (EntryStore d = current; d != null; d = next ? d.getNext() : d.parent) {
         // The point is taken from the type 14 move.
         Move cm = d.getProperty(14);
         if (cm != null && cm.getPoint().equals(ptr)) return d;
      }
      return null;
   }

   /**
    * Adds a move to the current node.
    * @param record the move
    */
   public final boolean applyChange(Move record) {
      return current.addMove(record, false);
   }
   
   /**
    * Adds a move to the current node, passing the given flag along.
    * @param record the move
    */
   public final boolean applyChangeOrSkip(Move record, boolean oneMove) {
      return current.addMove(record, oneMove);
   }

   /**
    * Removes a branch from the game tree. If the current node is inside the
    * branch, the parent of the branch becomes the current node.
    */
   public void removeNode(EntryStore d) {
      // When d is the current node or one of its ancestors, the current node moves to d's parent
      // before the branch goes.
      EntryStore temp = current;
      while (temp != null && temp != d) temp = temp.parent;
      if (temp == d) setCurrent(d.parent);
      // Ids are dropped before the branch is detached, and the filter is removed only afterwards.
      for (TreeIterator i = new TreeIterator(d); i.hasNext();)
         nodesById.remove(new Integer(i.nextNode().id));
      d.detach();
      for (TreeIterator i = new TreeIterator(d); i.hasNext();)
         i.nextNode().removeListener(filter);
   }

   /**
    * Copies a branch below the current node and makes the copy the current
    * node.
    * @return the new node
    */
   public EntryStore addBefore(EntryStore nodeToCopy) {
      EntryStore newNode = copyBranch(nodeToCopy, current);
      setCurrent(newNode);
      return newNode;
   }

   /** Copies a branch. */
   public EntryStore copyBranch(EntryStore source, EntryStore parent) {
      // The copy gets fresh ids, not the source's. Recursion depth equals the depth of the branch.
      EntryStore dest = createChild(parent);

      for (Iterator j = source.moves(); j.hasNext();) {
         dest.addMove((Move)j.next());
      }
      for (EntryStore d : (List<EntryStore>) source.getChildren()) {
         copyBranch(d, dest);
      }
      return dest;
   }

   // ----- Filter management methods --------------------------------------

   /**
    * Adds a listener for this game tree. When the first listener is added,
    * the listeners are attached to every node.
    * @param f the listener to add
    */
   public void addFilter(GameEventListener f) {
      // The nodes are attached while the filter is still empty, so this happens only for the first
      // listener.
      if (filter.isEmpty()) {
         for (TreeIterator i = nodeIterator(); i.hasNext();) {
            i.nextNode().addListener(filter);
         }
      }
      filter.add(f);
   }

   /**
    * Removes a listener for this game tree. When the last listener is
    * removed, the listeners are detached from every node.
    * @param f the listener to remove.
    */
   public void removeFilter(GameEventListener f) {
      filter.remove(f);
      // The emptiness check follows the removal, so only the last removal detaches the nodes.
      if (filter.isEmpty()) {
         for (TreeIterator i = nodeIterator(); i.hasNext();) {
            i.nextNode().removeListener(filter);
         }
      }
   }

   /**
    * Applies an update record to this tree. The record type selects the
    * change.
    */
   public void applyRecord(SgfProperty ur) {
      // The node must already exist. Type 5 adds node args[0] at index args[1], and type 4
      // reorders children by id. Any type without a case is ignored.
      EntryStore d = getNodeById(ur.nodeId);
      switch (ur.type) {
      case 0:
         d.addMove((Move)ur.data);
         break;

      case 1:
         d.removeMove((Move)ur.data);
         break;

      case 2:
         d.addMove((Move)ur.data, true);
         break;

      case 4:
         {
            int[] args = (int[])ur.data;
            ArrayList children = new ArrayList();
            for (int i = 0; i < args.length; i++)
               children.add(getNodeById(args[i]));
            d.setChildren(children);
         }
         break;

      case 5:
         {
            int[] args = (int[])ur.data;
            addNodeWithId(d, args[1], args[0]);
         }
         break;

      case 6:
         removeNode(d);
         break;

      case 7:
         setCurrent(d);
         break;

      case 8:
         for (Move mr : (Collection<Move>)ur.data) {
            d.addMove(mr);
         }
         break;

      case 9:
         for (Move mr : (Collection<Move>)ur.data) {
            d.removeMove(mr);
         }
         break;
      }
   }

   /** Returns a list of update records representing this tree. */
   public ArrayList toRecords() {
      // Replay needs each node's type 5 record, keyed by the parent's id, to come before that
      // node's own records.
      ArrayList recs = new ArrayList();
      TreeIterator ti = nodeIterator();
      while (ti.hasNext()) {
         EntryStore node = ti.nextNode();
         if (node.parent != null) {
            recs.add(new SgfProperty(node.parent, node.parent.id,
               5, new int[] {node.id, node.parent.getChildren().indexOf(node)}));
         }
         if (node.getMoveCount() > 0) {
            ArrayList moves = new ArrayList(node.getMoveCount());
            for (Iterator i = node.moves(); i.hasNext();)
               moves.add((Move)i.next());
            recs.add(new SgfProperty(node, node.id,
               8, moves));
         }
      }
      // The current node is set last. Its Integer payload is not read by applyRecord.
      recs.add(new SgfProperty(getCurrent(), getCurrent().id,
         7, new Integer(0)));
      return recs;
   }

   /**
    * Creates handicap stones for this tree.
    * @param bs the size of the board
    * @param hcap the handicap count
    */
   public void addStartingStones(int bs, int hcap) {
      // The handicap is capped below bs * bs and at 9.
      if (hcap >= bs * bs) hcap = bs * bs - 1;
      if (hcap > 9) hcap = 9;
      // parts is the inset from the edge. For bs = 19, parts = 3, last = 15 and half = 9, giving
      // corners at (3,3), (3,15), (15,3) and (15,15) and the center at (9,9).
      int parts = bs <= 4 ? 0 : bs <= 8 ? 1 : bs <= 10 ? 2 : 3;
      int half = bs / 2, last = bs - parts - 1;
      applyChange(new Move(17, 0, Point2.get(last, parts)));
      applyChange(new Move(17, 0, Point2.get(parts, last)));
      if (hcap >= 3) applyChange(new Move(17, 0, Point2.get(last, last)));
      if (hcap >= 4) {
         applyChange(new Move(17, 0, Point2.get(parts, parts)));
         // Only the odd counts 5, 7 and 9 add the center. Counts of 6 or more add the two side
         // points, and counts of 8 or more add two more.
         if ((hcap & 1) == 1)
            applyChange(new Move(17, 0, Point2.get(half, half)));
      }
      if (hcap >= 6) {
         applyChange(new Move(17, 0, Point2.get(parts, half)));
         applyChange(new Move(17, 0, Point2.get(last, half)));
      }
      if (hcap >= 8) {
         applyChange(new Move(17, 0, Point2.get(half, parts)));
         applyChange(new Move(17, 0, Point2.get(half, last)));
      }
   }
}
