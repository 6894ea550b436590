package unnamed;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

import org.garbefen.go.Game;
import org.garbefen.go.Point2;
import org.garbefen.go.TimerDisplay;

/**
 * Keeps a Game view in step with an SgfTree model by replaying node events. It also drives the two
 * timer displays from the latest type 18 (timer) event of each color on the active path.
 */
public class BoardSyncer {

    public final SgfTree game;

    /**
     * Held weakly so this syncer does not keep the view alive. Once the view has been collected,
     * the next event or navigation detaches the listener.
     */
    private final WeakReference boardRef;

    private final GameEventListener observer = new EventForwarder3(this);

    /**
     * Indexed by color, 0 or 1: the last timer event seen and the node holding it. A set event
     * with a null owner means its node left the path and must be looked up again.
     */
    private final Move[] pendingNodes = new Move[2];
    private final EntryStore[] pendingOwners = new EntryStore[2];

    private CountdownTimer[] displays;

    public BoardSyncer(SgfTree model, Game view,
            CountdownTimer firstDisplay, CountdownTimer secondDisplay) {
        this.game = model;
        this.boardRef = new WeakReference(view);
        this.game.addFilter(observer);
        this.displays = new CountdownTimer[2];
        // The arrays are indexed by color, so the first display goes to color 1 and the second to
        // color 0.
        displays[1] = firstDisplay;
        displays[0] = secondDisplay;

        // Replays the whole active path from root to current and shows every color that met a
        // timer event.
        updateDisplays(view, applyRange(view, game.root, game.getCurrent()));
    }

    protected void handleEvent(Event e) {
        Game board = (Game) boardRef.get();
        if (board == null) {
            detach();
            return;
        }

        // A type 7 event carries the target node id as an Integer.
        if (e.type == 7) {
            // Sync the board to match the model
            navigateTo(game.getNodeById(((Integer) e.data).intValue()));
            return;
        }

        if (e.type != 0 && e.type != 1)
            return;

        Move m = (Move) e.data;
        if (!m.isRelevant())
            return;

        EntryStore node = (EntryStore) e.source;
        EntryStore current = game.getCurrent();

        // Game info changed: install it and replay the path from the root.
        if (e.type == 0 && m.type == 0) {
            board.setRules(m.getRules());
            applyRange(board, game.root, current);
            return;
        }

        if (node == current) {
            if (e.type == 0) {
                updateDisplays(board, applyEvent(board, m, node));
                return;
            }

            // A timer event was removed from the current node. Show the nearest earlier timer
            // event of this color, searching from the parent upward, or blank the display if there
            // is none.
            if (m.type == 18) {
                // Walk back up the path, looking for the last timer event
                // of this color
                for (EntryStore j = node; (j = j.parent) != null; ) {
                    Move m2 = j.getProperty(18, m.getColor());
                    if (m2 != null && displays[m2.getColor()] != null) {
                        showNode(displays[m2.getColor()], m2);
                        return;
                    }
                }

                // The timer display for this color should be blanked.
                if (displays[m.getColor()] != null) {
                    displays[m.getColor()].clearDisplay();
                }

            } else {
                // Undo, clear our cache, and resync
              clearCachedNode(node);
                board.undo();
                applyRange(board, node, node);

                // Mask 0 refreshes only colors whose owner was just cleared.
                updateDisplays(board, 0);
            }
        } else if (node.isActive()) {
            // Nothing to do if the current node is an ancestor of this one
            while (node.parent != null) {
                node = node.parent;
                if (node == current)
                    return;
            }
            board.clear();
            applyRange(board, game.root, current);
            updateDisplays(board, 0x3);
        }
    }

    /**
     * Navigate from the current node, to the target node.
     * @param target the place to go to
     */
    private void navigateTo(EntryStore target) {
        Game game = (Game) boardRef.get();
        if (game == null) {
            detach();
            return;
        }

        int moveCount = 0;
        EntryStore current = this.game.getCurrent();

        // Without history, the view is rebuilt from scratch rather than undone.
        if (!target.isActive()) {
            if (!game.hasHistory()) {
                game.clear();
                applyRange(game, this.game.root, current);
                updateDisplays(game, 0x3);
                return;
            }
        }

        // Walk up to the active path, clearing node caches as we go
        while (!target.isActive()) {
            moveCount++;
            clearCachedNode(target);
            target = target.parent;
        }

        // Is the target an ancestor of the current node?
        if (target != current) {
            for (EntryStore j = current; j != null; j = j.parent) {
                if (j == target) {
                    game.undoMoves(moveCount);
                    updateDisplays(game, applyRange(game, target.getNext(), current));
                    return;
                }
            }
        }

        if (!game.hasHistory()) {
            game.clear();
            applyRange(game, this.game.root, current);
            updateDisplays(game, 0x3);
            return;
        }
        while (target != current) {
            moveCount++;
            clearCachedNode(target);
            target = target.parent;
        }

        game.undoMoves(moveCount);
        updateDisplays(game, 0);
    }

    /**
     * Applies each node's events from `from` down the active children to `to`, inclusive, pushing
     * one snapshot per node. Returns the OR of color bits for timer changes. `to` must be
     * reachable through getActiveChild, or the walk hits null and throws.
     */
    private int applyRange(Game view, EntryStore from, EntryStore to) {
        int mask = 0;
        for (;;) {
            view.pushSnapshot();
            Iterator j = from.moves();
            while (j.hasNext()) {
                mask |= applyEvent(view, (Move) j.next(), from);
            }
            if (from == to)
                break;
            from = from.getNext();
        }
        return mask;
    }

    /**
     * Returns a bit per color whose timer state changed: 1<<color for a timer event. For a type 0
     * event it returns the colors that had one pending, e.g. only color 1 pending gives 2.
     */
    protected int applyEvent(Game game, Move event, EntryStore node) {
        switch(event.type) {
        case 26:
            game.setCurrentColor(event.getColor());
            break;
        case 14:
            game.playMove(event.getColor(), event.getPoint());
            break;
        case 16:
            game.removeStone(event.getPoint());
            break;
        case 17:
            Point2 point = event.getPoint();
            // Color 2 clears the point. Adding onto an occupied point throws.
            if (event.getColor() == 2) {
                game.removeStone(point);
            } else if (game.colorAt(point) != 2) {
                throw new RuntimeException("Adding stone when already there?");
            } else {
                game.placeQuietly(point, event.getColor(), false);
            }
            break;
        case 18:
            int color = event.getColor();
            pendingNodes[color] = event;
            pendingOwners[color] = node;
            return 1<<color;
        case 0:
            int mask = 0;
            if (pendingNodes[0] != null) {
                mask |= (1<<0);
            }
            if (pendingNodes[1] != null) {
                mask |= (1<<1);
            }
            pendingNodes[0] = pendingNodes[1] = null;
            pendingOwners[0] = pendingOwners[1] = null;
            return mask;
        }
        return 0;
    }

    /**
     * Create a board view from a sequence of nodes
     * @param game the sgf game to create a view from
     * @param node the last node to apply to the view
     * @return the new view
     */
    public static org.garbefen.go.Board buildBoard(SgfTree game, EntryStore node) {
        // The board size comes from the root's type 0 event, so the root must carry one.
        org.garbefen.go.Board board = new org.garbefen.go.Board(
                game.root.getProperty(0).getRules().getSize());

        // Collect all nodes, from root to the node
        Stack nodes = new Stack();
        do {
            nodes.push(node);
        } while ((node = node.parent) != null);

        while (!nodes.isEmpty()) {
            node = (EntryStore) nodes.pop();
            Iterator j = node.moves();
            while (j.hasNext()) {
                Move e = (Move) j.next();
                switch(e.type) {
                case 14:
                    // A pass places no stone.
                    if (e.getPoint() != Point2.PASS)
                        board.placeStone(e.getPoint(), e.getColor(), false, null);
                    break;
                case 16:
                    board.removeStone(e.getPoint());
                    break;
                case 17:
                    // Get rid of anything there, first
                    Point2 point = e.getPoint();
                    // Unlike applyEvent, an occupied point is emptied and replaced rather than
                    // rejected.
                    if (e.getColor() == 2)
                        board.removeStone(point);
                    else {
                        if (board.colorAt(point) != 2)
                            board.removeStone(point);
                        board.placeStone(point, e.getColor(), false, null);
                    }
                }
            }
        }
        return board;
    }

    private void detach() {
        game.removeFilter(observer);
    }

    public final Game getGameView() {
        return (Game) boardRef.get();
    }

    /**
     * Dropping the owner makes updateDisplays rescan the path for this color.
     */
    private void clearCachedNode(EntryStore node) {
        if (node == pendingOwners[0])
            pendingOwners[0] = null;
        if (node == pendingOwners[1])
            pendingOwners[1] = null;
    }

    /**
     * Colors whose owner was cleared are rescanned from current up to the root and marked dirty.
     * Dirty colors then show their event, or blank when none is left.
     */
    private void updateDisplays(Game board, int dirtyMask) {
        // Determine the last valid timer nodes, which could have been
        // cleared out by a traversal of the game tree
        for (int j = 0; j <= 1; j++) {
            if (displays[j] == null)
                continue;
            if (pendingOwners[j] == null
                    && pendingNodes[j] != null) {
                // We need to scan to see if the saved node is in the
                // current path
                int n = 1<<j;
                dirtyMask |= n;
                pendingNodes[j] = null;
                for (EntryStore node = game.getCurrent();
                        node != null; node = node.parent) {
                    Move e = node.getProperty(18, j);
                    if (e != null) {
                        pendingNodes[j] = e;
                        pendingOwners[j] = node;
                        showNode(displays[j], e);
                        break;
                    }
                }
            }
            if ((dirtyMask & (1<<j)) != 0) {
                Move e = pendingNodes[j];
                if (e == null) {
                    displays[j].clearDisplay();
                } else {
                    showNode(displays[j], e);
                }
            }
        }
    }

    private void showNode(CountdownTimer display, Move e) {
        // TimerDisplay also receives the period count.
        if (display instanceof TimerDisplay) {
            ((TimerDisplay) display)
                    .setTime(e.getTimeLeft(), e.getInt());
        } else {
            display.setTime(e.getTimeLeft());
        }
    }

    /**
     * Sets the display which should be driven by board event
     * info
     * @param color the color for which events should update the display
     * @param display the timer display
     */
    public void setDisplay(int color, CountdownTimer display) {
        // color must be 0 or 1. Nothing is redrawn until the next timer change.
        displays[color] = display;
    }
}
