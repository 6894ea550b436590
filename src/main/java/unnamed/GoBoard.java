/*
 * Keeps a Go position on a 21-by-21 grid of BoardPoint2 cells (indices 0 to 20, with moves only on
 * 1 to 19) and scores it by reading trial moves. Moves go through playMove or playFor. These build
 * StoneGroup chains in chains, link merged or captured chains through chainParent, toggle
 * zobristHash in placeStone, and push MoveRecord2 entries that undoMove pops to restore stones,
 * links and capture counts; marks, influence, state and score written on cells are not restored.
 * setupPosition must run first, because it rebuilds chains and the undo stack from the stones
 * already on the cells. buildBoardText runs buildGroups, which collects chains and one-colored
 * empty areas into StoneFamily regions merged through groupStatus, and then analyzeBoard, whose
 * ordered passes spread influence, judge eyes, settle semeai, doors and dames, and leave a symbol
 * per cell in boardText. A thread started by the constructor sets stopRequested after 2.5 seconds,
 * after which playMove, undoMove and readChain throw.
 */
package unnamed;

import java.awt.Point;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;

public class GoBoard implements Runnable {

    /**
     * 19-by-19 symbols written by buildBoardText, indexed [x-1][y-1] and read through symbolAt; it
     * stays null until buildBoardText has run.
     */
    public char[][] boardText;
    /**
     * Region id per cell, indexed [x-1][y-1], filled by analyzeSemeai. Cells whose region is the
     * outer region (id 0) get 500 plus their chain index instead, so separate outer chains stay
     * distinguishable in the adjacency pass and in classifyLiberty.
     */
    public int[][] regionIds;
    /**
     * Written by evaluateEye in mode 0. The eye's start cell holds value*512 + x*20 + y of the
     * adjacent stone found during the flood, and that stone's cell holds 20*col + row, pointing
     * back at the eye. calculateEye follows the second form back to the first to read the value.
     */
    private int[][] eyeCache;
    /**
     * All 441 cells in x-major order at index x*21 + y; intersectionAt and every sync method
     * address this array.
     */
    public BoardPoint2[] points;
    /**
     * Number of records pushed on moveStack; setupPosition starts it at 1. Readers save it and
     * call undoMove until it drops back, so every push has to be paired with an increment.
     */
    public int stackDepth;

    /**
     * Side to move, 1 or 2; a real move or a pass flips it with ^3 (1^3 = 2, 2^3 = 1).
     */
    public int turn;

    /**
     * Stones captured so far, at index color-1. playMove adds the record's capture count and
     * undoMove subtracts it.
     */
    public int[] captures;
    /**
     * Chain links indexed by chain index. A positive value is the index of the chain that absorbed
     * this one or replaced it after a capture; 0 or less marks a root. chainOf follows positive
     * values, so chain 0 can never be the target of a link.
     */
    public int[] chainParent;
    /**
     * Region links indexed by region id. mergeRegions writes the surviving id into the absorbed
     * region's slot, and regionOfChain follows positive values to the root; buildGroups sets each
     * new region's slot to 0.
     */
    public int[] groupStatus;
    /**
     * Region id per chain index. buildGroups sets it for stone chains and for empty chains that
     * join a single region, and regionOfChain starts its walk here.
     */
    public int[] groupHandle;

    /**
     * Every StoneGroup created since setupPosition, each stored at its own initial index. undoMove
     * truncates the vector back to the record's chainCount, so chains created by an undone move
     * disappear.
     */
    public Vector chains;
    /**
     * Distinct stone chains found by the last countNeighborChains call that got past its
     * stone-chain check. neighborChain(i) reads it, so callers must finish reading before the next
     * such call replaces it.
     */
    private Vector neighborChains;

    /**
     * Regions of color 1, each at position id - 100. regionByIndex, regionOfChain and setFamily
     * address them by that position, and buildGroups rebuilds both lists.
     */
    public Vector blackRegions;
    public Vector whiteRegions;
    /**
     * Door cells queued by analyzeStep(7). analyzeBoard allocates the vector just before that
     * step; resolveDoorsAndDames and updateDoors consume it.
     */
    private Vector pendingDoors;
    /**
     * Dame cells queued by analyzeStep(8). collectDames replaces the vector before each
     * collection.
     */
    private Vector pendingDames;
    /**
     * Region pairs from the latest analyzeSemeai, each carrying the result of
     * ScoreCalculator.evaluate; isUnresolved and markSemeaiResults read these results.
     */
    Vector semeaiPairs;

    boolean debug = false;

    /**
     * Each nonzero value switches on one group of diagnostic prints, for example 3 for the ladder
     * reading and 8 for the door and dame pass, in addition to the global debug switch.
     */
    int debugLevel = 0;
    /**
     * Cells from the latest evaluateEye flood; calculateEye reads them right after calling
     * evaluateEye.
     */
    Vector scratchPoints;
    /**
     * Cells recorded by recordPending while fixDoubleThreat runs; buildGroups and fixDoubleThreat
     * both start it empty.
     */
    Vector pendingPoints;

    /**
     * Undo stack of MoveRecord2 entries. Real moves, passes and playFor's marker records all go
     * here; setupPosition creates it empty.
     */
    private Stack moveStack;
    /**
     * Edge tally from the last evaluateReading call. Per cell, edge type 3 adds 32 for a stone or
     * 16 when empty, type 2 adds 4 or 1, and type 8 adds 256 or 128. The judge methods compare it
     * with fixed totals such as 17, 148 and 276.
     */
    int patternFlags;
    int lastTurn;
    /**
     * Region with id 0 that buildGroups fills with empty chains touching both colors or no stones;
     * mergeRegions never merges it in as the absorbed side.
     */
    StoneFamily outerRegion;
    int reviewColor;
    boolean notifyListener;
    /**
     * Weight of the ring radiateInfluence is currently spreading, read by spreadInfluence; its
     * sign carries the stone's color.
     */
    int influenceWeight;
    /**
     * Cell count of the latest evaluateEye flood, capped at 7; calculateEye turns it into a nakade
     * value.
     */
    private int maxEyes;

    /**
     * Stones counted among the cells of the latest evaluateReading call; it stays 0 when that call
     * took the early exit for more than 9 cells.
     */
    private int occupiedCount;
    /**
     * Origin of the 15-by-15 blocked grid in radiateInfluence. It is set to col - 6 and row - 6,
     * so the radiating stone sits at grid index 6 on both axes.
     */
    int offsetX;
    int offsetY;

    /**
     * trackMiai(0) resets it to 0; action 1 does nothing while it is above 8.
     */
    int counter = 0;



    /**
     * Indexed by color, so index 0, which has no color, holds a blank.
     */
    static final String[] COLOR_NAMES = new String[]{" ","Black","White"};


    ScoreCalculator semeaiJudge;
    /**
     * Running XOR of the hashBits word of every stone on the board, kept by placeStone; playMove
     * stores it in each move record.
     */
    public long zobristHash;
    PatternMatcher2 patternBuffer;
    RegionListener listener;
    PatternMatcher patternMatcher;
    /**
     * Up to 12 shape codes from the latest evaluateReading; normalizeShape may reorder them before
     * patternMatcher.search reads them.
     */
    short[] recentShapes;
    /**
     * Scan position of nextWeakChain. resolveDoorsAndDames resets it to (0, 1), so the first
     * advance lands on (1, 1).
     */
    int cursorX;
    int cursorY;

    /**
     * Set when a scan starts and again when nextWeakChain finds a chain. nextWeakChain copies it
     * into its wrap test, so a scan goes past one wrap and ends at the next.
     */
    boolean cursorFirst;
    PointTracker selection;
    private boolean koFlag;
    Vector history;
    /**
     * Set by run 2.5 seconds after construction, and nothing in this class clears it. Once it is
     * set, playMove, undoMove and readChain throw RuntimeException before changing anything.
     */
    volatile boolean stopRequested = false;

    /**
     * Cell of the latest stone placed by playMove. It is set before the suicide and ko tests, so
     * it also names a move that was then refused.
     */
    Point lastMove;

    /**
     * Last empty side cell without mark bit 0x400 seen by shapeCode. evaluateReading clears it on
     * entry and uses it when the search status is 1301.
     */
    Point candidate;

    /**
     * First probed cell holding a stone of the owner color during evaluateEye's flood, or null if
     * there is none; evaluateEye caches the eye only when it is set.
     */
    private Point eyePoint;


    /**
     * Out-of-range coordinates are not rejected: x or y below 0 or above 20 is replaced by 0, so
     * intersectionAt(-1, 5) returns the cell at (0, 5), index 5. Callers that must stay on the
     * playable area check 1..19 themselves, as stateAt and placeStone do.
     */
    public BoardPoint2 intersectionAt(int x, int y) {
        if (x < 0 || x > 20) {
            x = 0;
        }

        if (y < 0 || y > 20) {
            y = 0;
        }




        return points[x*21 + y];
    }


    /**
     * No listener is set here, so notifyListener has to stay false; otherwise placeStone calls the
     * null listener.
     */
    public GoBoard() {
        initialize();
    }



    /**
     * The stop timer thread starts before anything else is built, so the 2.5-second budget counts
     * from here. Each cell gets two independent random words, hashBits[0] for color 1 and
     * hashBits[1] for color 2. Random is unseeded, so hash values differ between instances.
     */
    public void initialize() {
        (new Thread(this)).start();

        points = new BoardPoint2[441];
        groupHandle = new int[500];
        captures = new int[2];
        recentShapes = new short[12];
        chainParent = new int[1000];
        groupStatus = new int[500];
        patternBuffer = new PatternMatcher2();
        koFlag = false;
        eyeCache = new int[21][21];
        regionIds = new int[21][21];
        history = new Vector(100);

        Random random = new Random();
        for (int x = 0; x < 21; x++){
            for (int y = 0; y < 21; y++) {
                points[(x * 21) + y] = new BoardPoint2(this, x, y);
                points[(x * 21) + y].hashBits[0] = random.nextLong();
                points[(x * 21) + y].hashBits[1] = random.nextLong();
            }
        }

        patternMatcher = new PatternMatcher();

        eyePoint = new Point(0, 0);

    }


    /**
     * The listener is stored before initialize so that placeStone can notify it once
     * notifyListener is turned on.
     */
    public GoBoard(RegionListener u) {
        listener = u;
        initialize();
    }

    /**
     * Bit 16 is collectChain's visited mark: a marked cell no longer equals any value below 4, and
     * setupPosition strips the bit afterwards with & 3.
     */
    void markInvalid(BoardPoint2 p)
    {
        points[p.index].edgeValue |= 16;
    }








    public StoneGroup chainAt(Point p)
    {
        BoardPoint2 intersectionCurrent;
        intersectionCurrent = intersectionAt(p.x, p.y);
        return chainOf(intersectionCurrent);
    }

    /**
     * Starts from the chain index stored in extra and follows chainParent while it is positive, so
     * a merged or captured chain resolves to the chain that replaced it. Example: chain 7 merged
     * into 12, 12 into 20, and chainParent[20] = 0; the walk 7, 12, 20 returns chains[20]. A
     * negative edgeValue skips the walk.
     */
    public StoneGroup chainOf(BoardPoint2 p)
    {
        int idx;

        idx = p.extra;


        if (p.edgeValue >= 0) {
            while (chainParent[idx] > 0) {
                idx = chainParent[idx];
            }

        }

            return (StoneGroup) chains.elementAt(idx);

    }






    /**
     * Each sync method copies one field from p into the array cell with the same index. When p is
     * that cell already, as it is whenever it came from intersectionAt, the copy changes nothing.
     */
    public void syncState(BoardPoint2 p)
    {
        points[p.index].edgeValue = p.edgeValue;
    }




    public void syncFlags(BoardPoint2 p)
    {
        points[p.index].mark = p.mark;
    }


    public void syncStamp(BoardPoint2 p)
    {
        points[p.index].tag = p.tag;
    }


    public void syncInfluence(BoardPoint2 p)
    {
        points[p.index].influence = p.influence;
    }


    public void syncGroup(BoardPoint2 p)
    {
        points[p.index].extra = p.extra;
    }



    /**
     * Maps influence to a color: positive gives 1, negative gives 2 and zero gives 0.
     */
    int potentialSign(Point p)
    {
        BoardPoint2 intersectionCurrent;
        int g;

        intersectionCurrent = intersectionAt(p.x, p.y);
        g = intersectionCurrent.influence;
        if (g > 0) {
            return 1;

        } else {
            if (g < 0) {
                return 2;

            } else  {
                return 0;

            }
        }

    }



    public static void printIntersection(BoardPoint2 p)
    {
        System.out.print(new StringBuffer().append("[").append(p.row).append(",").append(p.col).append("]").toString());
    }


    /**
     * Puts a captured chain back during undoMove. turn has already been flipped back to the
     * capturing player, so the first loop takes each restored cell away from that player's
     * adjacent chains as a liberty. The second loop then places the stones in the chain's own
     * color.
     */
    private void absorbNeighbors(StoneGroup c)
    {
        BoardPoint2 intersectionCurrent;

        StoneGroup gRef;

        BoardPoint2 n;
        int currentTurn;

        Point p2;

        currentTurn = turn;



        for (int i = 0; i < c.points.size(); i++) {
            p2 = (Point) c.points.elementAt(i);
            intersectionCurrent = intersectionAt(p2.x, p2.y);

            for (int nIdx = 0; nIdx < intersectionCurrent.neighborCount; nIdx++) {
                n = intersectionAt(intersectionCurrent.neighborRows[nIdx], intersectionCurrent.neighborCols[nIdx]);
                if (n.edgeValue == currentTurn) {
                    gRef = chainOf(n);
                    gRef.removeLiberty(p2);
                    setChain(gRef);

                }
            }
        }


        for (int i = 0; i < c.points.size(); i++) {
            p2 = (Point) c.points.elementAt(i);
            placeStone(p2.x, p2.y, c.type);
            intersectionAt(p2.x, p2.y);

        }
    }





    /**
     * Handles a capture found by playMove. A new empty chain (type 0) takes over the captured
     * cells and is appended to chains. chainParent[c.initial] then points at it, so the cells,
     * whose extra still names c, resolve to the empty chain through chainOf without being
     * rewritten. level keeps the captured chain's index, and the returned stone count is what
     * playMove adds up.
     */
    private int splitChain(StoneGroup c)
    {
        Point p;
        BoardPoint2 intersectionCurrent;

        StoneGroup newGroup;
        BoardPoint2 n;
        StoneGroup gRef;

        Point p2;

        p = (Point) c.points.elementAt(0);
        newGroup = new StoneGroup(0, p);
        newGroup.level = c.initial;
        newGroup.initial = chains.size();

        // The constructor already holds point 0, so only the later points are appended; placeStone
        // clears each cell and toggles its hash word out.
        for (int i = 0; i < c.points.size(); i++) {
            p2 = (Point) c.points.elementAt(i);
            if (i > 0) {
                newGroup.points.addElement(c.points.elementAt(i));
            }
            placeStone(p2.x, p2.y, 0);
            intersectionAt(p2.x, p2.y);
        }



        // undoMove restores c later by setting chainParent[c.initial] back to 0, and its
        // truncation of chains drops the empty replacement.
        chainParent[c.initial] = newGroup.initial;
        chainParent[newGroup.initial] = 0;
        chains.addElement(newGroup);


        // neighbouring chains of the mover gain the freed points as liberties
        for (int i = 0; i < c.points.size(); i++) {
            p2 = (Point) c.points.elementAt(i);
            intersectionCurrent = intersectionAt(p2.x, p2.y);

            for (int nIdx = 0; nIdx < intersectionCurrent.neighborCount; nIdx++) {
                n = intersectionAt(intersectionCurrent.neighborRows[nIdx], intersectionCurrent.neighborCols[nIdx]);
                // turn is still the capturing player here, because playMove flips it only after
                // all neighbors have been handled.
                if (n.edgeValue == turn) {
                    gRef = chainOf(n);
                    gRef.addLiberty(p2);
                    setChain(gRef);
                }
            }
        }

        return c.count;
    }

    /**
     * Reverses the top record. It returns null on an empty stack, the played cell for a stone, and
     * (0, 0) or (0, -1) for a pass or a playFor marker, whose x of 0 skips every board change.
     * Stones, chain links, captures, the cell's extra, the chain list and, through placeStone, the
     * hash are restored; marks, influence, state and score are not.
     */
    public Point undoMove() {
        BoardPoint2 intersectionCurrent;
        StoneGroup c;
        BoardPoint2 n;
        Point p;

        int g;
        int k;



        if (moveStack.empty()) {
            return null;
        }

        // The stop test comes before the pop, so a stop leaves the stack and the board exactly as
        // they were.
        if (stopRequested) {
            throw new RuntimeException();
        }


        MoveRecord2 record = (MoveRecord2) moveStack.pop();
        stackDepth--;

        // a record with a negative y did not switch the turn
        if (record.y >= 0) {
            turn = turn ^ 3;
        }



        p = new Point(record.x, record.y);


        // Only stone records have x above 0; passes and markers carry x = 0.
        if (record.x > 0) {
            intersectionCurrent = intersectionAt(record.x, record.y);


            // g is the index of the chain the move created, which playMove stored in the cell's
            // extra.
            g = intersectionCurrent.extra;



            // Neighbors are visited in reverse order. After a capture, a neighbor that recorded
            // splitChain's empty chain is therefore seen before the neighbor that recorded the
            // captured chain itself; its cell is still empty and it is left alone.
            for (int idx = intersectionCurrent.neighborCount - 1; idx >= 0; idx--) {
                n = intersectionAt(intersectionCurrent.neighborRows[idx], intersectionCurrent.neighborCols[idx]);

                // This is the chain index recorded at play time. A friendly chain that an earlier
                // neighbor had already merged resolved to the new chain and recorded g, so the
                // test below skips it and each merged chain is unlinked only once.
                k = record.neighborChains[idx];
                c = (StoneGroup) chains.elementAt(k);


                // leave out if the same chain


                if (c.initial != g) {




                    // An empty cell whose recorded chain held stones means that chain was captured
                    // by this move; captured > 0 confirms that a capture took place.
                    if (n.edgeValue == 0) {


                        if (c.type > 0 && record.captured > 0) {
                            absorbNeighbors(c);
                            // Clearing the link detaches the restored chain from splitChain's
                            // empty chain, which the truncation below then removes.
                            chainParent[k] = 0;
                            c.addLiberty(p);
                            setChain(c);
                        }

                    } else if (n.edgeValue == turn) {

                        // A friendly chain merged by the move becomes a root again once its link
                        // is cleared.
                        chainParent[k] = 0;


                    } else {

                        // any other chain






                        c.addLiberty(p);
                        setChain(c);
                    }



                }

            }

            // The stone is removed only after the neighbors have been restored.
            placeStone(p.x, p.y, 0);

            g = turn - 1;
            // turn is the mover again here, so turn - 1 indexes the count the move added to.
            captures[g] = captures[g] - record.captured;
            // The cell rejoins the empty chain it belonged to before the move.
            points[intersectionCurrent.index].extra = record.previousChain;
        }

        k = chains.size();


        // Drops every chain created since the record was made: the move's own chain and any empty
        // chains from splitChain.
        for (; k > record.chainCount; k--) {
            chains.removeElementAt(k - 1);
        }

        return p;
    }



    /**
     * Pushes a record with x = y = 0, so undoMove flips the turn back without touching the board;
     * the returned 0 means no captures, as from playMove.
     */
    public int passMove() {

        MoveRecord2 j;

        j = new MoveRecord2(this, 0, 0, turn, chains.size());

        moveStack.push(j);
        stackDepth++;

        turn = turn ^ 3;


        return 0;
    }


    public int tryPlay(Point p) {
        return playMove(p.x, p.y);
    }



    /**
     * Returns the number of stones captured (0 or more) on success. On failure it returns -2
     * outside 1..19, -1 for an occupied cell, -4 when the stone has no liberty even after
     * captures, and -3 for an immediate single-stone recapture; the -4 and -3 cases undo the move
     * before returning. col = row = 0 is a pass.
     */
    public int playMove(int col, int row) {
        BoardPoint2 intersectionCurrent;
        BoardPoint2 n;
        StoneGroup gRef;

        StoneGroup c;
        Point p;
        Point p2;
        Point g;
        Point h;
        Point neighborPoint;
        MoveRecord2 i;

        MoveRecord2 j;
        int k;
        int d;




        if (col == 0 && row == 0) {
            return passMove();
        }


        // The stop test comes before any change to the board or the stack.
        if (stopRequested) {
            throw new RuntimeException();
        }

        intersectionCurrent = intersectionAt(col, row);

        if (col < 1 || row < 1 || col > 19 || row > 19) {
            return -2;
        }



        if (intersectionCurrent.edgeValue > 0) {
            return -1;
        }


        // The stone goes down before the neighbors are examined. splitChain hands freed cells as
        // liberties to the mover's adjacent stones, and this stone must already count as one of
        // them so that the new chain gets those liberties; the suicide test below relies on this.
        placeStone(col, row, turn);

        p = new Point(col, row);
        lastMove = p;



        // Previous record, or a blank one when the stack is empty; its point and ko point feed the
        // ko test.
        if (moveStack.empty()) {
            j = new MoveRecord2(this, 0, 0, 0, 0) ;
        } else {
            j = (MoveRecord2) moveStack.peek();
        }




        // p2 is the previous move, and g the anchor of the chain that move captured, recorded only
        // when it captured something.
        p2 = new Point(j.x, j.y);
        g = new Point(j.koX, j.koY);

        // The record keeps chains.size() so undoMove can cut off everything this move adds, and
        // previousChain so the cell can rejoin its empty chain.
        i = new MoveRecord2(this, col, row, turn, chains.size());
        i.previousChain = intersectionCurrent.extra;


        c = new StoneGroup(turn, p);


        c.initial = chains.size();

        chains.addElement(c);




        // Clears any link left at this index by an earlier chain that undoMove truncated.
        chainParent[c.initial] = 0;

        intersectionCurrent.extra = c.initial;
        points[intersectionCurrent.index].extra = intersectionCurrent.extra;

        k = 0;
        h = new Point(0, 0);


        // Each neighbor's root chain index is recorded before anything changes, for undoMove.
        // Empty neighbors become liberties. Friendly chains not yet absorbed are merged and linked
        // to the new chain, and this cell is dropped from the merged liberties. Enemy chains lose
        // this cell as a liberty and are captured when none remain.
        for (int idx = 0; idx < intersectionCurrent.neighborCount; idx++) {

            n = intersectionAt(intersectionCurrent.neighborRows[idx], intersectionCurrent.neighborCols[idx]);

            gRef = chainOf(n);

            i.neighborChains[idx] = gRef.initial;





            d = n.edgeValue;
            neighborPoint = new Point(n.row, n.col);


            if (d == 0) {

                c.addLiberty(neighborPoint);

            } else if (d == turn) {

                // friendly stones

                // leave out if the same chain
                if (!c.containsPoint(neighborPoint)) {
                    c.mergeGroup(gRef);
                    chainParent[gRef.initial] = c.initial;
                    // After the merge the liberty list includes this cell, which is now occupied.
                    c.removeLiberty(p);

                }



            } else {


                d = gRef.removeLiberty(p);

                if (d == 0) {

                    // splitChain returns the stones removed. h keeps the anchor of the last chain
                    // captured, which becomes the ko point.
                    k += splitChain(gRef);
                    h = gRef.anchor;

                }


            }

        }




        // Ko data is recorded only when something was captured; when several chains were captured,
        // the ko point is the last one's anchor.
        if (k > 0) {

            i.captured = k;
            i.koX = h.x;
            i.koY = h.y;

        }

        i.hash = zobristHash;


        moveStack.push(i);


        d = turn - 1;
        captures[d] = captures[d] + k;



        // The turn flips only after captures and liberties are settled, because splitChain used
        // turn as the capturing color.
        turn = turn ^ 3;

        stackDepth++;




        // With no liberty even after captures the move is suicide: undoMove flips the turn back
        // and drops the chain, and -4 is returned.
        if (c.liberties.size() == 0 ) {




            undoMove();
            return -4;
        }




        // check for ko
        if (k == 1 && j.captured == 1 && h.x == p2.x && h.y == p2.y && p.x == g.x && p.y == g.y) {





            // Example: the previous move at (4,4) captured one stone at (4,5). A move at (4,5)
            // that captures just the stone at (4,4) matches all four tests and is refused with -3.
            undoMove();
            return -3;
        }




        if (koFlag) {
            koFlag = false;



          if (checkKo() == true) {

              undoMove();
              return -5;
          }
        }



        return k;

    }




    /**
     * Writes a color, or 0 to clear, to the cell and to its array copy; returns -1 outside 1..19
     * and 0 otherwise. The hash toggles with the word of the color placed or, when clearing, of
     * the color removed (edgeValue & 3), so placing and then clearing the same stone leaves
     * zobristHash unchanged.
     */
    public int placeStone(int col, int row, int type) {

        BoardPoint2 intersectionCurrent;
        int index;
        int g;

        if (col < 1 || row < 1 || col > 19 || row > 19) {
            return -1;
        }

        intersectionCurrent = intersectionAt(col, row);




        index = type;
        if ((index == 0) && (intersectionCurrent.edgeValue > 0)) {
            index = intersectionCurrent.edgeValue & 3;
        }

        intersectionCurrent.setEdgeValue(type);




        // This diagnostic prints when the hash color is neither 1 nor 2, which happens when an
        // already empty cell is cleared.
        if ((index < 1) || (index > 2)) {
            printIntersection(intersectionCurrent);
            System.out.println(new StringBuffer().append("??????t=").append(index).append(" index=").append(intersectionCurrent.index).toString());
        }


        points[intersectionCurrent.index].edgeValue = type;



        g = index - 1;
        zobristHash = zobristHash ^ points[intersectionCurrent.index].hashBits[g];




        // The listener hears every change, including those made while reading and undoing.
        if (notifyListener) {
            listener.onRegionChanged(col, row, type, 0);
        }

        return 0;



    }


    /**
     * Recursive flood fill. It adds p, marks it visited through markInvalid, and recurses into
     * neighbors whose edgeValue equals p's value, which a marked cell no longer does. It returns
     * the number of cells added. Empty areas are collected the same way as stones, and the
     * recursion can go as deep as the area is large.
     */
    private int collectChain(BoardPoint2 p, Vector v) {

        BoardPoint2 intersectionCurrent;

        int i;
        int d;




        v.addElement(new Point(p.row, p.col));

        i = 1;
        // The value is read before markInvalid sets bit 16 on this same cell.
        d = p.edgeValue;
        markInvalid(p);


        for (int idx = 0; idx < p.neighborCount; idx++) {

            intersectionCurrent = intersectionAt(p.neighborRows[idx], p.neighborCols[idx]);

            if (intersectionCurrent.edgeValue == d) {
                i = i + collectChain(intersectionCurrent, v);
            }


        }

        return i;
    }

    /**
     * Floods from (col, row) over the connected cells that canDefend accepts for the cell's
     * eyeColor owner, clears the flood marks, and scores the area with evaluateReading; it returns
     * 0 when the cell has no owner color. In mode 0, when the flood touched a stone of the owner
     * color, the value is also cached in eyeCache. In that case the cells are marked owner + 1024
     * when the value is positive, and every region with stones next to the area is merged into
     * that stone's region.
     */
    int evaluateEye(int col, int row, int mode)
    {
        BoardPoint2 intersectionCurrent;
        BoardPoint2 member;
        BoardPoint2 n;
        Point g;
        int owner;
        int size;
        int value;

        scratchPoints = new Vector(30, 10);
        intersectionCurrent = intersectionAt(col, row);
        owner = intersectionCurrent.eyeColor();
        if (owner == 0) {
            return 0;
        }

        new Point(col, row);
        eyePoint = null;
        size = floodEye(col, row, owner, scratchPoints);

        if (debug || debugLevel == 1) {
            printIntersection(intersectionCurrent);
            System.out.println(new StringBuffer().append(" eyeaea n=").append(size).toString());
        }

        maxEyes = size;
        if (maxEyes > 7) {
            maxEyes = 7;
        }

        // floodEye set bit 4 on edgeValue, which would make every flooded cell count as a stone in
        // evaluateReading; it is stripped here together with mark bit 0x4000.
        for (int i = 0; i < scratchPoints.size(); i++) {
            g = (Point) scratchPoints.elementAt(i);
            member = intersectionAt(g.x, g.y);
            member.edgeValue &= 3;
            syncState(member);
            member.mark &= ~0x4000;
            syncFlags(member);
        }

        trackMiai(0, null);
        value = evaluateReading(scratchPoints, owner);

        if (debug || debugLevel == 1) {
            System.out.println(new StringBuffer().append("geteyevalue return ").append(value).toString());
        }

        if (mode == 0 && eyePoint != null) {
            // Example: value 3 at (4,4) with eyePoint (5,4) stores eyeCache[4][4] = 3*512 + 5*20 +
            // 4 = 1640 and eyeCache[5][4] = 20*4 + 4 = 84. calculateEye reads 84 at the stone,
            // splits it into (84/20, 84%20) = (4, 4) and takes 1640/512 = 3.
            eyeCache[col][row] = value * 512 + eyePoint.x * 20 + eyePoint.y;
            eyeCache[eyePoint.x][eyePoint.y] = 20 * col + row;
            StoneFamily family = regionOf(intersectionAt(eyePoint.x, eyePoint.y));

            for (int i = 0; i < scratchPoints.size(); i++) {
                g = (Point) scratchPoints.elementAt(i);
                member = intersectionAt(g.x, g.y);
                if (value > 0) {
                    member.mark = owner + 1024;
                }
                syncFlags(member);

                // The neighbors of every flooded cell are scanned, so all stone regions bordering
                // the area end up in one region.
                for (int k = 0; k < member.neighborCount; k++) {
                    n = intersectionAt(member.neighborRows[k], member.neighborCols[k]);
                    if (n.edgeValue != 0) {
                        mergeRegions(family, regionOf(n));
                    }
                }
            }

            trackMiai(3, null);
        }

        return value;
    }


    /**
     * Accepts a cell for floodEye only when l is 0, its edgeValue is at most 3 (not yet visited),
     * mark bit 1024 is set and eyeColor equals k. As a side effect, the first probed cell holding
     * a stone of color k becomes eyePoint.
     */
    boolean canDefend(int i, int j, int k, int l) {
        BoardPoint2 intersectionCurrent;
        int d;

        intersectionCurrent = intersectionAt(i, j);
        d = intersectionCurrent.edgeValue;


        if (eyePoint == null && d == k) {
            eyePoint = new Point(i, j);

        }


        if  (d > 3)  {

            return false;
        }


        if ((l == 0) && ((intersectionCurrent.mark & 1024) > 0) && (intersectionCurrent.eyeColor() == k)) {
            return true;
        }

        return false;



    }

    /**
     * Depth-first flood probing (col,row+1), (col+1,row), (col,row-1) and (col-1,row) in that
     * order. Each cell gets bit 4 on edgeValue before its neighbors are probed, so canDefend
     * rejects it afterwards. Each cell is appended to v, and the return value is the cell count.
     */
    private int floodEye(int col, int row, int k, Vector v) {

        int i;
        BoardPoint2 intersectionCurrent;
        Point g;

        i = 1;
        g = new Point(col, row);
        v.addElement(g);

        intersectionCurrent = intersectionAt(col, row);
        intersectionCurrent.edgeValue = intersectionCurrent.edgeValue | 4;
        syncState(intersectionCurrent);


        if (canDefend(col, row + 1, k, 0)) {
            i = i + floodEye(col, row + 1, k, v);
        }

        if (canDefend(col + 1, row, k, 0)) {
            i = i + floodEye(col + 1, row, k, v);
        }

        if (canDefend(col, row - 1, k, 0)) {
            i = i + floodEye(col, row - 1, k, v);
        }

        if (canDefend(col - 1, row, k, 0)) {
            i = i + floodEye(col - 1, row, k, v);
        }


        return i;
    }


    private boolean checkKo() {
        return false;
    }



    /**
     * Rebuilds all chain data from the colors now on the cells and resets the undo stack, so it
     * must run before any move and again after stones are set directly. Each unvisited cell starts
     * a collectChain flood; stone chains pass each adjacent empty cell to addPointOf, and every
     * cell's extra gets its chain index. turn becomes j and stackDepth 1.
     */
    public void setupPosition(int j)
    {
        int k;
        Vector v;
        BoardPoint2 intersectionCurrent;
        Point g;
        BoardPoint2 n;
        int h, i;

        chains = new Vector(1000);
        moveStack = new Stack();

        for (int col = 1; col <= 19; col++) {

            for (int row = 1; row <= 19; row++) {
                intersectionCurrent = intersectionAt(col, row);
                h = intersectionCurrent.edgeValue;

                // Cells already collected carry bit 16, so they fail this test and are skipped.
                if (h < 4) {
                    v = new Vector(300);
                    k = collectChain(intersectionCurrent, v);

                    g = new Point(col, row);
                    StoneGroup c = new StoneGroup(h, g);


                    c.initial = chains.size();
                    c.count = k;
                    c.points = v;

                    for (int idx = 0; idx < k; idx++) {

                        g = (Point) c.points.elementAt(idx);
                        intersectionCurrent = intersectionAt(g.x, g.y);

                        if (intersectionCurrent.edgeValue > 0) {

                            for (int h2 = 0; h2 < intersectionCurrent.neighborCount; h2++) {

                                n = intersectionAt(intersectionCurrent.neighborRows[h2], intersectionCurrent.neighborCols[h2]);

                                // & 3 strips the visited bit that a neighbor may already carry, so
                                // an empty neighbor counts as empty whether or not it has been
                                // collected.
                                i = n.edgeValue & 3;

                                if (i == 0) {
                                    c.addPointOf(n);
                                }

                            }
                        }

                        intersectionCurrent.extra = c.initial;
                        syncGroup(intersectionCurrent);
                    }


                    chains.addElement(c);



                    chainParent[c.initial] = 0;

                }
            }
        }

        // clear the visited bits set while collecting chains



        for (int i2 = 1; i2 <= 19; i2++) {

            for (int i3 = 1; i3 <= 19; i3++) {
                intersectionCurrent = intersectionAt(i2, i3);
                intersectionCurrent.edgeValue &= 3;
                points[intersectionCurrent.index].edgeValue = intersectionCurrent.edgeValue;
            }
        }



        turn = j;
        stackDepth = 1;
        semeaiJudge = new ScoreCalculator();



    }


    static void printLabeled(String s, int i)
    {
        System.out.print(s);
        System.out.println(i);
    }

    static void printPoint(Point p)
    {
        System.out.print("[");
        System.out.print(p.x);
        System.out.print(" ");
        System.out.print(p.y);
        System.out.print("]");

    }

    /**
     * Prints every root region (groupStatus 0) in v; nothing is marked.
     */
    void markDeadChains(Vector v)
    {
        for (int i = 0; i < v.size(); i++) {
            StoneFamily region = (StoneFamily)v.elementAt(i);
            if (groupStatus[region.id] == 0) {
                region.printFamily();
            }
        }



    }

    /**
     * Prints only when debug is on.
     */
    public void printTerritory()
    {
        if (!debug) {
            return;
        }

        printLabeled("Black has ", blackRegions.size());

        markDeadChains(blackRegions);

        printLabeled("White has ", whiteRegions.size());

        markDeadChains(whiteRegions);
    }



    /**
     * Prints the edgeValue, influence and mark grids. Each printed line holds one value of the
     * second coordinate, with the first coordinate running from 1 to 19 across it.
     */
    public void dumpBoard()
    {
        int intersection;

        for (int x = 1; x <= 19; x++) {

            for (int y = 1; y <= 19; y++) {
                intersection = intersectionAt(y,x).edgeValue;
                System.out.print(intersection);
            }

            System.out.println(" ");
        }



        System.out.println("potential");


        for (int x = 1; x <= 19; x++) {

            for (int y = 1; y <= 19; y++) {
                intersection = intersectionAt(y,x).influence;
                System.out.print(new StringBuffer().append(intersection).append(" ").toString());
            }

            System.out.println(" ");
        }


        System.out.println("g");


        for (int x = 1; x <= 19; x++) {

            for (int y = 1; y <= 19; y++) {
                intersection = intersectionAt(y,x).mark;
                PatternMatcher2.printWord(intersection);
                System.out.print(" ");
            }

            System.out.println(" ");
        }

    }



    /**
     * Debug snapshot of cell (12, 5), labeled with the pass number i.
     */
    void dumpState(int i)
    {

        BoardPoint2 intersectionCurrent;

        intersectionCurrent = intersectionAt(12, 5);



        if (!debug) {
            return;
        }

        PatternMatcher2.printWord(intersectionCurrent.mark);
        System.out.print(new StringBuffer().append(" snap at ").append(i).append("[12,5]  yose=").append(intersectionCurrent.score).append(" nad= ").append(intersectionCurrent.state).toString());
        System.out.println(" snap end");
    }



    /**
     * The order of passes matters. Steps 0 to 6 build the marks, influence and eye results that
     * updateRegions needs. Step 12's bridge colors feed checkConnections inside resolveRegions.
     * Step 11 clears mark bit 0x10, which calculateEye sets and classifyLiberty reads during
     * resolveRegions, before chokeEye in step 9 tests the same bit as 16. pendingDoors has to
     * exist before step 7 fills it.
     */
    public void analyzeBoard()
    {
        analyzeStep(0);
        analyzeStep(1);
        analyzeStep(2);
        analyzeStep(3);
        analyzeStep(4);
        analyzeStep(5);
        analyzeStep(6);

        dumpState(17);

        updateRegions();

        dumpState(18);


        analyzeStep(12);
        resolveRegions();

        dumpState(19);


        analyzeStep(11);

        analyzeStep(9);


        markSafeChains();



        pendingDoors = new Vector(30);

        analyzeStep(7);
        analyzeStep(13);

        resolveDoorsAndDames();

        updateDoors();

        dumpState(100);


        printTerritory();


    }




    public StoneFamily regionOf(BoardPoint2 b)
    {
        return regionOfChain(chainOf(b));
    }

    /**
     * Reads a region directly by id without following groupStatus: 100 to 199 index blackRegions,
     * 200 to 299 index whiteRegions, and anything else gives the outer region. Example: 203
     * returns whiteRegions[3].
     */
    public StoneFamily regionByIndex(int i)
    {

        int rawIdx;

        rawIdx = i % 100;



        if ((i < 200) &&  (i >= 100)) {
            return (StoneFamily) blackRegions.elementAt(rawIdx);
        }
        if ((i >= 200) &&  (i < 300)) {
            return (StoneFamily) whiteRegions.elementAt(rawIdx);
        } else {
            return outerRegion;
        }


    }


    /**
     * Starts at the chain's groupHandle and follows groupStatus to the root region. Example:
     * handle 104 with groupStatus[104] = 101 and groupStatus[101] = 0 gives blackRegions[1].
     * Unlike regionByIndex, any root id from 200 up selects whiteRegions.
     */
    public StoneFamily regionOfChain(StoneGroup c)
    {

        int rawIdx;
        int i;

        for (i = groupHandle[c.initial]; groupStatus[i] > 0; i = groupStatus[i]) {

        }

        rawIdx = i % 100;

        if ((i < 200) &&  (i >= 100)) {
            return (StoneFamily) blackRegions.elementAt(rawIdx);
        } else if (i >= 200) {
            return  (StoneFamily) whiteRegions.elementAt(rawIdx);
        } else {
            return outerRegion;
        }


    }





    void fillChainValue(StoneGroup c, int f)
    {
        Point g;
        BoardPoint2 intersectionCurrent;


        for (int i = 0; i < c.points.size(); i++) {
            g = (Point)c.points.elementAt(i);
            intersectionCurrent = intersectionAt(g.x, g.y);
            intersectionCurrent.mark  = f;
            syncFlags(intersectionCurrent);
        }
    }





    /**
     * Rebuilds all regions from root chains. First, every stone chain gets its own region and id.
     * Then each empty chain whose neighboring stone chains all share one color joins their region
     * after merging them, is scored by evaluateReading into flagBits, and gets area 1 (one
     * neighbor chain) or 2. Any other empty chain goes to outerRegion.
     */
    public void buildGroups()
    {
        int chainCount;

        StoneGroup c;
        int i;
        int k;
        int h;

        int areaType;
        int l;
        StoneFamily region;
        int handle;

        StoneFamily r2;
        StoneGroup c2;

        chainCount = chains.size();
        pendingPoints = new Vector(100);

        outerRegion = new StoneFamily(this, 0, 0);
        outerRegion.id = 0;
        blackRegions = new Vector(30, 10);
        whiteRegions = new Vector(30, 10);


        for (i = 0; i < chains.size(); i++) {


            if (chainParent[i] <= 0) {
                // root chains only
                c = (StoneGroup) chains.elementAt(i);

                if (c.type != 0) {
                    region = new StoneFamily(this, c.type, 0);
                    region.addStone(c);

                    if (c.type == 1) {
                        // Ids follow list positions: the third color-1 chain found gets 102 and
                        // the first color-2 chain gets 200; its groupStatus slot starts at 0, so
                        // the region is a root.
                        handle = blackRegions.size() + 100;
                    } else {
                        handle = whiteRegions.size() + 200;
                    }
                    groupHandle[c.initial] = handle;
                    groupStatus[handle] = 0;
                    region.id = handle;
                    if (handle < 200) {
                        blackRegions.addElement(region);
                    } else {
                        whiteRegions.addElement(region);
                    }

                }
            }
        }


        for (i = 0; i < chains.size(); i++) {

            if (chainParent[i] <= 0) {
                c = (StoneGroup) chains.elementAt(i);

                if (c.type <= 0) {
                    // countNeighborChains fills neighborChains, which neighborChain reads in the
                    // lines below.
                    h = countNeighborChains(c);


                    // With no stone neighbor (h = 0), c2 stays null and areaType stays 0, so the
                    // chain goes to outerRegion; on an empty board every cell goes there.
                    c2 = h > 0 ? neighborChain(0) : null;
                    k = 1;

                    // k counts how many neighbor chains, starting from the first, share c2's type;
                    // k equal to h means they are all one color.
                    while ((k < h) && (neighborChain(k).type == c2.type)) {
                        k++;
                    }

                    areaType = 0;
                    if ((h == 1) || (k == h)) {
                        // single region
                        areaType = 1;
                    }
                    if (areaType != 0) {
                        // belongs to one region
                        region = regionOfChain(c2);

                        l = 1;
                        while (l < h) {
                            c2 = neighborChain(l);
                            r2 = regionOfChain(c2);
                            mergeRegions(region, r2);
                            l++;
                        }

                        region.addStone(c);

                        // The mark goes on before evaluateReading because shapeCode tests mark bit
                        // 0x400 on the sides it looks at. Addition binds tighter than |, so the
                        // value is 0xc0 | (1024 + color).
                        fillChainValue(c, 0xc0 | 1024 + region.color);

                        areaType = evaluateReading(c.points, region.color);

                        k = c.initial;


                        c.flagBits = areaType;

                        // Areas graded 4 to 8 are marked again with 0x80 | (1024 + color + 64).
                        if ((areaType >= 4) && (areaType <= 8)) {
                            for (l = 0; l < c.points.size(); l++) {
                                Point p = (Point)c.points.elementAt(l);
                                BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);
                                intersectionCurrent.mark = 0x80 | 1024 + region.color + 64;

                                syncFlags(intersectionCurrent);
                            }
                        }




                        // area 1 means the empty chain touches a single stone chain, 2 means
                        // several of the same color.
                        c.area = h == 1 ? 1 : 2;

                        chains.setElementAt(c, k);

                        groupHandle[c.initial] = region.id;

                    } else {
                        // multiple color neighbors
                        outerRegion.addStone(c);
                        // Mark 16392 is 16384 + 8; steps 2 and 3 later select cells by the 16384
                        // bit.
                        fillChainValue(c, 16392);
                    }

                }

            }
        }

        for (l = 0; l < outerRegion.stones.size(); l++) {
        }

    }



    /**
     * Returns 0 for a stone chain without touching neighborChains. For an empty chain it lists
     * each distinct stone chain next to any of its cells. hasSafeNeighborInAtari, weakestNeighbor
     * and hasUnsettledNeighbor set a stone chain's type to 0 around the call so it can be used for
     * stones.
     */
    public int countNeighborChains(StoneGroup c)
    {

        if (c.type > 0) {
            return 0;
        }

        neighborChains = new Vector(30, 10);

        for (int i = 0; i < c.points.size(); i++) {
            Point p = (Point)c.points.elementAt(i);

            BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);

            for (int k = 0; k < intersectionCurrent.neighborCount; k++) {
                BoardPoint2 n = intersectionAt(intersectionCurrent.neighborRows[k], intersectionCurrent.neighborCols[k]);
                if ((n.edgeValue != 0)) {
                    StoneGroup neighbor = chainOf(n);

                    if ((neighbor.type != 0) && (neighbor.initial != c.initial) && (!neighborChains.contains(neighbor))) {
                        neighborChains.addElement(neighbor);
                    }
                }
            }
        }

        return neighborChains.size();
    }



    StoneGroup neighborChain(int idx)
    {
        return (StoneGroup)neighborChains.elementAt(idx);
    }


    /**
     * Off-board coordinates read as 0, the empty value, so pattern windows can run past the board
     * edge.
     */
    int stateAt(int i, int j)
    {
        BoardPoint2 intersectionCurrent;

        if ((i < 1) || (i > 19) || (j < 1) || (j > 19)) {
            return 0;
        }

        intersectionCurrent = intersectionAt(i, j);
        return intersectionCurrent.edgeValue;
    }


    /**
     * Absorbs r2 into r1 and links r2's id to r1's. Nothing happens when both are the same region
     * or when r2 is the outer region (id 0). When r1 is the outer region, the link written is 0,
     * so r2 still looks like a root to regionOfChain.
     */
    void mergeRegions(StoneFamily r1, StoneFamily r2)
    {
        int i;
        int j;

        i = r1.id;
        j = r2.id;

        if ((i == j) || (j == 0)) {
            return;
        }

        r1.absorb(r2);
        groupStatus[j] = i;
    }




    /**
     * Indexed by the pattern number after applyPatterns has remapped it; the weight plus the
     * number becomes the influence magnitude.
     */
    static final int[] PATTERN_WEIGHTS = {0, 600, 400, 260, 400, 400, 400, 400, 400, 300, 300, 300, 600, 400, 260, 400, 400,
    400, 400, 400, 300, 300, 300, 600, 400, 260, 400, 400, 400, 400, 400, 300, 300, 300, 600, 400, 260, 400, 400, 400,
    400, 400, 300, 300, 300};



    /**
     * Feeds a 5-by-5 window around (col, row) to patternBuffer, row offset in the outer loop and
     * column offset in the inner one. It then loops while the matcher gives a positive result,
     * passing the last result back to matchExtended and falling back to matchBoard25 when that
     * returns below 0. Each hit from 1 to 39 sets the center's influence and merges the regions of
     * the first two cells patternBuffer reports.
     */
    int applyPatterns(int col, int row)
    {

        BoardPoint2 intersectionCurrent;
        BoardPoint2 first;
        BoardPoint2 second;
        BoardPoint2 third;

        int value;

        int pattern;

        Point p;
        Point p2;
        Point p3;

        patternBuffer.setOrigin(col, row);





        intersectionCurrent = intersectionAt(col, row);

        for (int x = -2; x <= 2; x++) {
            for (int y = -2; y <= 2; y++) {
                patternBuffer.addCell(stateAt(col + y, row + x));

            }

        }

        pattern = 0;


        do {
            pattern = patternBuffer.matchExtended(pattern);

            if (pattern < 0) {
                pattern = patternBuffer.matchBoard25();
            }


            if ((pattern > 0) && (pattern < 40)) {


                // Example: pattern 25 becomes 10, giving value PATTERN_WEIGHTS[10] + 10 = 310. A
                // pattern from 31 to 39 becomes 0 with value 0, and the loop then stops because
                // pattern is 0.
                if (pattern > 30) {
                    pattern = 0;
                } else if (pattern > 20) {
                    pattern = 10;
                }



                value = PATTERN_WEIGHTS[pattern] + pattern;


                p = patternBuffer.getCellPoint();
                p2 = patternBuffer.getNextCellPoint();
                p3 = patternBuffer.getThirdCellPoint();

                first = intersectionAt(p.x, p.y);

                second = intersectionAt(p2.x, p2.y);


                third = intersectionAt(p3.x, p3.y);


                if (debug || debugLevel == 6) {
                    printIntersection(intersectionCurrent);
                    printIntersection(first);
                    printIntersection(second);
                    printIntersection(third);
                    printLabeled(" conjugate. Patten Connect ", pattern);
                }


                // The sign follows the first reported cell: positive when it holds a color-1
                // stone, negative otherwise.
                intersectionCurrent.influence = first.edgeValue == 1 ? value : -value;
                syncInfluence(intersectionCurrent);

                mergeRegions(regionOf(first), regionOf(second));
            }




        } while (pattern > 0);

        return pattern;
    }


    // step along the edge and step inward for each side (top, right, bottom, left)
    static final int[] EDGE_ALONG_X = {1, 0, -1, 0};
    static final int[] EDGE_INWARD_X = {0, -1, 0, 1};
    static final int[] EDGE_ALONG_Y = {0, 1, 0, -1};
    static final int[] EDGE_INWARD_Y = {1, 0, -1, 0};
    /**
     * Center set by markAround before it calls markChokePoint, which tests this cell's mark.
     */
    Point eyeCenter;

    /**
     * Sets influence +40 for color 1, or -40 otherwise, on the cells strictly between the two
     * points along the longer axis, across the full width of the shorter span, starting from to.
     * Example: from (5,3) to (2,4) the x span of 3 is longer, so x runs over 3 and 4 and y over 4
     * and 3, covering (3,4), (3,3), (4,4) and (4,3).
     */
    void fillBetween(Point from, Point to, int color)
    {
        int dx = from.x - to.x;
        int dy = from.y - to.y;
        int absX = dx;
        if (absX < 0) {
            absX = -absX;
        }
        int absY = dy;
        if (absY < 0) {
            absY = -absY;
        }

        if (absX > absY) {
            int stepX = dx / absX;
            if (absY > 0) {
                dy /= absY;
            }
            for (int i = 1; i < absX; i++) {
                for (int k = 0; k < absY + 1; k++) {
                    BoardPoint2 intersectionCurrent = intersectionAt(to.x + stepX * i, to.y + k * dy);
                    intersectionCurrent.influence = color == 1 ? 40 : -40;
                    syncInfluence(intersectionCurrent);
                }
            }
        } else {
            int stepY = dy / absY;
            if (absX > 0) {
                dx /= absX;
            }
            for (int i = 1; i < absY; i++) {
                for (int k = 0; k < absX + 1; k++) {
                    BoardPoint2 intersectionCurrent = intersectionAt(to.x + k * dx, to.y + stepY * i);
                    intersectionCurrent.influence = color == 1 ? 40 : -40;
                    syncInfluence(intersectionCurrent);
                }
            }
        }
    }

    /**
     * Only cells on row 1, row 19, column 1 or column 19 are matched; other cells return -1. The
     * side is tested in the order row 1, column 19, column 1, row 19, so a corner cell takes the
     * first match. The tables turn the side into a run of 8 cells along the edge by 4 inward. On a
     * match, fillBetween marks the cells between the two reported points with the first one's
     * color, and their regions are merged.
     */
    int applyEdgePatterns(int col, int row)
    {
        int side;

        if (row == 1) {
            side = 0;
        } else if (col == 19) {
            side = 1;
        } else if (col == 1) {
            side = 3;
        } else {
            if (row != 19) {
                return -1;
            }
            side = 2;
        }

        int alongX = EDGE_ALONG_X[side];
        int inwardX = EDGE_INWARD_X[side];
        int alongY = EDGE_ALONG_Y[side];
        int inwardY = EDGE_INWARD_Y[side];

        patternBuffer.setOrigin(col, row);

        for (int along = 0; along < 8; along++) {
            for (int inward = 0; inward < 4; inward++) {
                // Example: side 0 (row 1) reads (col + along, 1 + inward) for along 0..7 and
                // inward 0..3.
                patternBuffer.addCell(stateAt(col + alongX * along + inwardX * inward, row + alongY * along + inwardY * inward));
            }
        }

        int match = patternBuffer.matchCorner(side);

        if (match > 0) {
            Point p = patternBuffer.getCellPoint();
            Point p2 = patternBuffer.getNextCellPoint();
            fillBetween(p, p2, stateAt(p.x, p.y));
            BoardPoint2 first = intersectionAt(p.x, p.y);
            BoardPoint2 second = intersectionAt(p2.x, p2.y);
            mergeRegions(regionOf(first), regionOf(second));
        }

        return match;
    }

    // plays a stone of the given color, inserting a pass record when needed
    int playFor(Point p, int color)
    {
        // Plays color whatever the turn by first pushing a marker record. Its y is 0 when the
        // other side is to move, which flips the turn like a pass, or -1 when color already moves,
        // which undoMove leaves unflipped. On success two records are on the stack and undoPlayFor
        // removes both. On failure playMove has already removed its own record, so only the marker
        // is popped and turn restored.
        int savedTurn = turn;
        int passY = turn == color ? -1 : 0;

        moveStack.push(new MoveRecord2(this, 0, passY, turn, chains.size()));
        stackDepth++;

        if (passY == 0) {
            turn ^= 3;
        }

        int result = playMove(p.x, p.y);

        if (result < 0) {
            moveStack.pop();
            stackDepth--;
            turn = savedTurn;
        }

        return result;
    }

    /**
     * undoMove takes back the move, then the marker is popped here; a marker with y = 0 had
     * flipped the turn, so it flips back. Because markers carry x = 0, a plain undoMove loop also
     * unwinds them correctly, which the loops that restore a saved depth rely on.
     */
    void undoPlayFor()
    {
        undoMove();

        if (((MoveRecord2) moveStack.pop()).y == 0) {
            turn ^= 3;
        }

        stackDepth--;
    }

    int libertiesAt(Point p)
    {
        return chainOf(intersectionAt(p.x, p.y)).countLiberties();
    }

    /**
     * Tries a stone of each color at p and treats it as self-atari when the new chain has one
     * liberty, or two liberties that canCaptureLadder can take. Returns 1 for color 1 only, 2 for
     * color 2 only, 3 for both and 0 otherwise. An illegal stone counts as no self-atari, and a
     * cell with exactly two neighbors returns 0 without trying.
     */
    int selfAtariColors(Point p)
    {
        if (intersectionAt(p.x, p.y).neighborCount == 2) {
            return 0;
        }

        int result = playFor(p, 1);
        int black = 0;
        if (result >= 0) {
            black = libertiesAt(p);
            if (black == 2 && canCaptureLadder(p)) {
                black = 1;
            }
            undoPlayFor();
        }

        int result2 = playFor(p, 2);
        int white = 0;
        if (result2 >= 0) {
            white = libertiesAt(p);
            if (white == 2 && canCaptureLadder(p)) {
                white = 1;
            }
            undoPlayFor();
        }

        if (black == 1 && white == 1) {
            return 3;
        }
        if (black == 1) {
            return 1;
        }
        if (white == 1) {
            return 2;
        }
        return 0;
    }

    /**
     * Appends each enemy chain touching c that v does not already hold; the count returned is
     * v.size(), so earlier entries of v are included.
     */
    int collectEnemyNeighbors(StoneGroup c, Vector v)
    {
        int enemy = 3 - c.type;

        for (int i = 0; i < c.points.size(); i++) {
            Point p = (Point) c.points.elementAt(i);
            BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);

            for (int k = 0; k < intersectionCurrent.neighborCount; k++) {
                BoardPoint2 n = intersectionAt(intersectionCurrent.neighborRows[k], intersectionCurrent.neighborCols[k]);
                if (n.edgeValue == enemy) {
                    StoneGroup neighbor = chainOf(n);
                    if (v.indexOf(neighbor) < 0) {
                        v.addElement(neighbor);
                    }
                }
            }
        }

        return v.size();
    }

    /**
     * Appends the single liberty of every adjacent enemy chain in atari, where the defender could
     * capture to escape; the return value is always 0.
     */
    int collectAtariLiberties(StoneGroup c, Vector v)
    {
        Vector enemies = new Vector(10, 10);
        int count = collectEnemyNeighbors(c, enemies);

        for (int i = 0; i < count; i++) {
            StoneGroup enemy = (StoneGroup) enemies.elementAt(i);
            if (enemy.countLiberties() == 1) {
                v.addElement(enemy.liberty(0));
            }
        }

        return 0;
    }

    /**
     * Answers whether the chain at p can be taken by ladder: fewer than 2 liberties counts as
     * taken and more than 2 as not. For exactly 2, a pass is played when the chain's owner is to
     * move, so the attacker starts, and ladderAttack reads with the counter-capture cells gathered
     * first. Everything played here, the pass included, is undone down to the entry depth.
     */
    public boolean canCaptureLadder(Point p)
    {
        StoneGroup c = chainAt(p);

        if (c.countLiberties() < 2) {
            return true;
        }

        int depth = stackDepth;

        if (turn == c.type) {
            passMove();
        }

        boolean result;
        if (c.countLiberties() > 2) {
            result = false;
        } else {
            Vector v = new Vector(50);
            collectAtariLiberties(c, v);
            result = ladderAttack(0, p, v);
        }

        while (stackDepth > depth) {
            undoMove();
        }

        return result;
    }

    /**
     * Defender's turn. It adds the chain's single liberty to the candidates and tries each one:
     * that extension, or a capture of an attacking stone in atari. A move leaving exactly 2
     * liberties goes to ladderAttack one level deeper; more than 2 liberties is an escape. Depth
     * above 50 also counts as an escape. The list is returned to its entry state before returning.
     */
    private boolean ladderDefend(int depth, Point p, Vector v)
    {
        if (depth > 50) {
            return true;
        }

        v.addElement(chainAt(p).liberty(0));

        int size = v.size();
        boolean result = false;

        for (int i = 0; i < size; i++) {
            Point move = (Point) v.elementAt(i);
            int rc = tryPlay(move);

            if (debug || debugLevel == 3) {
                printPoint(move);
                System.out.println(new StringBuffer().append(" sicho defense Play=").append(rc).append(" teban=")
                        .append(turn).append(" step=").append(stackDepth).toString());
            }

            if (rc >= 0) {
                StoneGroup c = chainAt(p);

                if (c.countLiberties() == 2) {
                    int savedSize = v.size();
                    int enemy = 3 - c.type;

                    if (chainAt(move).initial == chainAt(p).initial) {
                        BoardPoint2 intersectionCurrent = intersectionAt(move.x, move.y);

                        for (int k = 0; k < intersectionCurrent.neighborCount; k++) {
                            StoneGroup neighbor = chainOf(intersectionAt(intersectionCurrent.neighborRows[k], intersectionCurrent.neighborCols[k]));
                            int libs = neighbor.countLiberties();

                            if (debug || debugLevel == 3) {
                                System.out.println(new StringBuffer().append("t2=").append(enemy).append(" r2.t=")
                                        .append(neighbor.type).append(" atari d2=").append(libs).toString());
                            }

                            if (neighbor.type == enemy && libs == 1) {
                                Point lib = neighbor.liberty(0);
                                if (!v.contains(lib)) {
                                    v.addElement(lib);
                                }
                            }
                        }
                    }

                    // The played cell is taken out for the deeper read and put back at the same
                    // index, so later indexes stay valid for this loop.
                    v.removeElementAt(i);
                    result = !ladderAttack(depth + 1, p, v);
                    v.insertElementAt(move, i);

                    // Drops the counter-capture cells this branch added.
                    while (v.size() > savedSize) {
                        v.removeElementAt(savedSize);
                    }
                }

                if (c.countLiberties() > 2) {
                    result = true;
                }

                undoMove();

                if (result) {
                    break;
                }
            }
        }

        // Once every branch has restored the list, the liberty appended on entry is its last
        // element.
        v.removeElementAt(size - 1);
        return result;
    }

    /**
     * Attacker's turn on a chain with two liberties. It tries each liberty in turn and returns
     * true as soon as ladderDefend fails to escape. If the attacking stone is itself in atari, its
     * liberty is added as a counter-capture candidate, and the played cell is taken out of the
     * list while the defender reads. Depth above 60 counts as failure, and every move is undone
     * before returning.
     */
    private boolean ladderAttack(int depth, Point p, Vector v)
    {
        if (depth > 60) {
            return false;
        }

        StoneGroup c = chainAt(p);
        Point move = c.liberty(0);
        Point other = c.liberty(1);
        int tries = 0;

        while (tries < 2) {
            int rc = tryPlay(move);

            if (debug || debugLevel == 3) {
                printPoint(move);
                System.out.println(new StringBuffer().append(" sicho attack Play rc=").append(rc).append(" teban=")
                        .append(turn).append(" step=").append(stackDepth).toString());
            }

            if (rc >= 0) {
                int added = 0;
                StoneGroup attacker = chainAt(move);

                if (attacker.countLiberties() == 1) {
                    v.addElement(attacker.liberty(0));
                    added = v.size();
                }

                // The played cell may already be a candidate, for example a counter-capture point;
                // it is removed while occupied and reinserted afterwards.
                int indexOf = v.indexOf(move);
                if (indexOf >= 0) {
                    v.removeElementAt(indexOf);
                }

                boolean escaped = ladderDefend(depth + 1, p, v);

                if (indexOf >= 0) {
                    v.insertElementAt(move, indexOf);
                }

                if (added > 0) {
                    v.removeElementAt(added - 1);
                }

                undoMove();

                if (!escaped) {
                    return true;
                }
            }

            tries++;
            move = other;
        }

        return false;
    }

    /**
     * Adds influenceWeight to one empty on-board cell unless the blocked grid or mark bit 0x40
     * stops it. A stone takes no influence and instead blocks the three cells behind it in the
     * outward direction (dx, dy), so outer rings in that quadrant skip them. In the first ring, a
     * magnitude of 256 or more is reset to 0 before adding.
     */
    void spreadInfluence(int col, int row, int[][] blocked, int dx, int dy, int ring)
    {
        if (col >= 1 && col <= 19 && row >= 1 && row <= 19) {
            BoardPoint2 intersectionCurrent = intersectionAt(col, row);

            if (blocked[col - offsetX][row - offsetY] > 0) {
                return;
            }

            if ((intersectionCurrent.mark & 0x40) > 0) {
                return;
            }

            if (intersectionCurrent.edgeValue > 0) {
                // With the stone at grid index 6 and rings up to 5 away, these indexes stay within
                // 0..12 of the 15-wide grid.
                blocked[col - offsetX + dx][row - offsetY + dy] = 1;
                blocked[col - offsetX][row - offsetY + dy] = 1;
                blocked[col - offsetX + dx][row - offsetY] = 1;
                return;
            }

            if (ring < 2 && abs(intersectionCurrent.influence) >= 256) {
                intersectionCurrent.influence = 0;
            }

            intersectionCurrent.influence += influenceWeight;
            syncInfluence(intersectionCurrent);
        }
    }

    /**
     * Returns 1024 when the cell leans to one color by influence and no neighbor argues against
     * it. Zero influence, an empty neighbor strongly influenced by the other color, or an opposing
     * stone without mark bit 4 gives 0. For edge type 2, neighbor slot 3 is replaced by the cell's
     * mirror.
     */
    public int realEyeFlag(Point p)
    {
        int color = 0;
        BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);
        int g = intersectionCurrent.influence;

        if (g > 0) {
            color = 1;
        }
        if (g < 0) {
            color = 2;
        }
        if (color == 0) {
            return 0;
        }

        int neighbors = intersectionCurrent.neighborCount;
        if (intersectionCurrent.edgeType == 2) {
            neighbors++;
        }

        for (int i = 0; i < intersectionCurrent.neighborCount; i++) {
            BoardPoint2 n = intersectionAt(intersectionCurrent.neighborRows[i], intersectionCurrent.neighborCols[i]);

            if (intersectionCurrent.edgeType == 2 && i == 3) {
                n = intersectionCurrent.getMirror();
            }

            int e = n.edgeValue;
            if (e == 0) {
                if (n.isStrongInfluence(3 - color)) {
                    return 0;
                }
            } else if (e != color && (n.mark & 4) == 0) {
                return 0;
            }
        }

        return 1024;
    }

    /**
     * True only when every bit of flags is set.
     */
    boolean hasFlags(Point p, int flags)
    {
        return (intersectionAt(p.x, p.y).mark & flags) == flags;
    }

    /**
     * Only for an empty cell without 0x40 or 0x400. It collects the influence signs of neighbors
     * that are empty and marked 0x400, and returns 256 + 1 or 256 + 2 when all of them lean to the
     * same color. When there are none, they disagree or one is neutral, it returns 0. Example: two
     * such neighbors at +50 and +10 give 257.
     */
    private int adjacentEyeFlag(Point p)
    {
        BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);
        int f = intersectionCurrent.mark;
        int e = intersectionCurrent.edgeValue;

        if ((f & 0x440) > 0) {
            return 0;
        }

        if (e > 0) {
            return 0;
        }

        int signs = 0;
        for (int i = 0; i < intersectionCurrent.neighborCount; i++) {
            BoardPoint2 n = intersectionAt(intersectionCurrent.neighborRows[i], intersectionCurrent.neighborCols[i]);

            if (n.edgeValue <= 0 && (n.mark & 0x400) != 0) {
                int g = n.influence;
                if (g > 0) {
                    signs |= 1;
                }
                if (g < 0) {
                    signs |= 2;
                }
                if (g == 0) {
                    signs |= 4;
                }
            }
        }

        if (signs != 1 && signs != 2) {
            return 0;
        }

        return 256 + signs;
    }

    /**
     * Drops mark bit 0x400 when any neighbor's color (its stone, or getInfluenceLevel when empty)
     * is positive and differs from the cell's influence sign; with sign 0, every colored neighbor
     * counts. It always returns 0.
     */
    private int clearContestedEye(Point p)
    {
        BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);
        int contested = 0;
        int sign = potentialSign(p);

        for (int i = 0; i < intersectionCurrent.neighborCount; i++) {
            BoardPoint2 n = intersectionAt(intersectionCurrent.neighborRows[i], intersectionCurrent.neighborCols[i]);
            int e = n.edgeValue;
            int color;

            if (e > 0) {
                color = e;
            } else {
                color = n.getInfluenceLevel();
            }

            if (color > 0 && sign != color) {
                contested++;
            }
        }

        if (contested > 0) {
            intersectionCurrent.mark &= ~0x400;
            syncFlags(intersectionCurrent);
        }

        return 0;
    }

    /**
     * Acts only on an empty cell with influence magnitude below 250 that carries mark bit 8. It
     * gets influence +105 or -105 for color = code & 3, and true is returned. When code is above 4
     * and eyeCenter lacks mark bit 1024, the cell also gets state 15002, a countYose score and the
     * color in its two low mark bits, then commits. Every other cell returns false.
     */
    boolean markChokePoint(int col, int row, int code)
    {
        int fullCode = code;
        int color = code & 3;
        BoardPoint2 intersectionCurrent = intersectionAt(col, row);

        if (intersectionCurrent == null) {
            return false;
        }

        if (intersectionCurrent.edgeValue > 0) {
            return false;
        }

        if (abs(intersectionCurrent.influence) >= 250) {
            return false;
        }

        if ((intersectionCurrent.mark & 8) > 0 && abs(intersectionCurrent.influence) < 300) {
            if (fullCode > 4 && !hasFlags(eyeCenter, 1024)) {
                intersectionCurrent.state = 15002;
                int yose = yoseCode(intersectionCurrent, color);
                intersectionCurrent.score = countYose(color, new Point(col, row), yose);
                intersectionCurrent.mark &= ~3;
                intersectionCurrent.mark |= color;
                intersectionCurrent.commit();
            }

            intersectionCurrent.influence = color == 1 ? 105 : -105;
            syncInfluence(intersectionCurrent);
            return true;
        }

        return false;
    }

    /**
     * Adds the stone counts of neighboring chains of this color that have exactly two liberties,
     * once per adjacent side, caps the sum at 3 and returns 15002 plus it. Example: a one-stone
     * and a four-stone chain with two liberties each give 5, capped to 3, so the result is 15005.
     */
    int yoseCode(BoardPoint2 p, int color)
    {
        int stones = 0;

        for (int i = 0; i < p.neighborCount; i++) {
            BoardPoint2 n = p.neighbor(i);
            if (n.edgeValue == color) {
                StoneGroup c = chainOf(n);
                if (c.countLiberties() == 2) {
                    stones += c.count;
                }
            }
        }

        if (stones > 2) {
            stones = 3;
        }

        return 15002 + stones;
    }

    /**
     * eyeCenter must be set before the eight surrounding cells are tried, since markChokePoint
     * tests it.
     */
    void markAround(int col, int row, int code)
    {
        eyeCenter = new Point(col, row);
        markChokePoint(col + 1, row, code);
        markChokePoint(col - 1, row, code);
        markChokePoint(col, row + 1, code);
        markChokePoint(col, row - 1, code);
        markChokePoint(col + 1, row + 1, code);
        markChokePoint(col - 1, row - 1, code);
        markChokePoint(col + 1, row - 1, code);
        markChokePoint(col - 1, row + 1, code);
    }

    /**
     * One pass over every cell from 1 to 19 applying the numbered rule; analyzeBoard and
     * collectDames choose the order of steps. Steps 0 and 1 reset marks and influence and radiate
     * from stones; steps 2 to 5 apply realEyeFlag, adjacentEyeFlag, clearContestedEye and
     * evaluateEye; step 6 matches shapes. The remaining steps queue doors and dames, mark chokes,
     * compute bridges and run the reading of step 13.
     */
    public void analyzeStep(int step)
    {
        dumpState(step);

        for (int col = 1; col <= 19; col++) {
            for (int row = 1; row <= 19; row++) {
                BoardPoint2 intersectionCurrent = intersectionAt(col, row);
                int e = intersectionCurrent.edgeValue;
                Point point = new Point(col, row);
                chainOf(intersectionCurrent);

                switch (step) {
                    // Stone cells get their color as mark, while empty cells keep theirs. Every
                    // cell's influence goes back to 0 before step 1 accumulates.
                    case 0:
                        if (e > 0) {
                            intersectionCurrent.mark = e;
                            syncFlags(intersectionCurrent);
                        }
                        intersectionCurrent.influence = 0;
                        syncInfluence(intersectionCurrent);
                        break;
                    case 1:
                        if (e > 0) {
                            radiateInfluence(col, row, 1);
                        }
                        break;
                    case 2:
                        // Steps 2 and 3 touch only cells whose mark holds 16384, which buildGroups
                        // sets, as part of 16392, on empty chains sent to the outer region.
                        if (hasFlags(point, 16384)) {
                            intersectionCurrent.mark |= realEyeFlag(point);
                            syncFlags(intersectionCurrent);
                        }
                        break;
                    case 3:
                        if (hasFlags(point, 16384)) {
                            intersectionCurrent.mark |= adjacentEyeFlag(point);
                            syncFlags(intersectionCurrent);
                        }
                        break;
                    case 4:
                        {
                            // Step 4 skips cells with bit 64 and cells without bit 1024.
                            if (hasFlags(point, 64) || !hasFlags(point, 1024)) {
                                break;
                            }
                            clearContestedEye(point);
                            break;
                        }
                    case 5:
                        // 17408 is 16384 + 1024, so both bits must be set before evaluateEye runs.
                        if (hasFlags(point, 17408)) {
                            evaluateEye(col, row, 0);
                        }
                        break;
                    case 6:
                        {
                            if (e > 0) {
                                break;
                            }
                            applyPatterns(col, row);
                            applyEdgePatterns(col, row);
                            markSelfAtari(point);
                            break;
                        }
                    case 7:
                        // Step 7 looks only at cells with bit 0x100; a cell with no qualifying
                        // neighbor just gets bit 8, and any other becomes a door leaning to its
                        // influence color with state 15006.
                        if ((intersectionCurrent.mark & 0x100) > 0) {
                            int count = 0;
                            for (int k = 0; k < intersectionCurrent.neighborCount; k++) {
                                BoardPoint2 n = intersectionCurrent.neighbor(k);
                                // (mark & 0x420) == 1024 means bit 0x400 is set and bit 0x20 is
                                // clear.
                                if (n.edgeValue == 0 && (n.mark & 0x420) == 1024) {
                                    count++;
                                }
                                if (n.edgeValue > 0 && (n.mark & 4) > 0) {
                                    count++;
                                }
                            }
                            if (count == 0) {
                                intersectionCurrent.mark |= 8;
                                syncFlags(intersectionCurrent);
                                break;
                            }
                            Placement door = new Placement(this, col, row, potentialSign(point));
                            intersectionCurrent.state = 15006;
                            pendingDoors.addElement(door);
                        }
                        break;
                    case 8:
                        {
                            // Step 8 takes cells with bit 8 and without 0x400. When the cell's
                            // influence color is the only color for which a stone there is
                            // self-atari, the sign is flipped, so the dame is queued for the other
                            // color.
                            if ((intersectionCurrent.mark & 0x400) > 0 || (intersectionCurrent.mark & 8) <= 0) {
                                break;
                            }
                            int sign = potentialSign(point);
                            if (sign > 0 && selfAtariColors(point) == sign) {
                                intersectionCurrent.influence = -intersectionCurrent.influence;
                                syncInfluence(intersectionCurrent);
                            }
                            Placement dame = new Placement(this, col, row, potentialSign(point));
                            pendingDames.addElement(dame);
                            break;
                        }
                    case 9:
                        {
                            int code = 0;
                            int flagA = 0;
                            int flagB = 0;
                            if (intersectionCurrent.edgeValue > 0) {
                                break;
                            }
                            // Tag 128 comes from evaluateReading's found == 88 case, and shapeFlag
                            // 128 from calculateEye.
                            if (intersectionCurrent.tag == 128 && regionOf(intersectionCurrent).shapeFlag == 128) {
                                intersectionCurrent.mark |= 0x20;
                                syncFlags(intersectionCurrent);
                            }
                            if ((intersectionCurrent.mark & 0x400) == 0) {
                                break;
                            }
                            // The state values tested are the shape codes written by shapeCode and
                            // evaluateReading.
                            switch (intersectionCurrent.state) {
                                case 0:
                                case 32:
                                    {
                                        code = intersectionCurrent.eyeColor() + 4;
                                        chokeEye(point, intersectionCurrent.eyeColor(), true);
                                        break;
                                    }
                                case 4:
                                    {
                                        chokeEye(point, intersectionCurrent.eyeColor(), true);
                                        break;
                                    }
                                case 36:
                                    markCutting(point);
                                    code = 3 - intersectionCurrent.eyeColor();
                                    break;
                                case 40:
                                    code = intersectionCurrent.eyeColor() ^ 3;
                                    break;
                                case 64:
                                    code = intersectionCurrent.eyeColor();
                                    break;
                                case 72:
                                    markCutting(point);
                                    break;
                                default:
                                    break;
                            }
                            if (code == 0) {
                                break;
                            }
                            // The test above already required bit 0x400, which is 1024, so every
                            // code reaching here gains 8.
                            if (hasFlags(point, 1024)) {
                                code += 8;
                            }
                            markAround(col, row, code);
                            if (flagB > 0 && flagA > 0) {
                                lastTurn ^= 3;
                            }
                            break;
                        }
                    case 10:
                        {
                            if (intersectionCurrent.edgeValue >= 0 || (intersectionCurrent.mark & 0x400) == 0) {
                                break;
                            }
                            int color = intersectionCurrent.eyeColor();
                            for (int k = 0; k < intersectionCurrent.neighborCount; k++) {
                                BoardPoint2 n = intersectionAt(intersectionCurrent.neighborRows[k], intersectionCurrent.neighborCols[k]);
                                if (n.edgeValue <= 0 && (n.mark & 0x400) > 0 && n.eyeColor() == 3 - color) {
                                    intersectionCurrent.mark |= 0x100;
                                    intersectionCurrent.mark &= ~0x400;
                                    n.mark |= 0x100;
                                    n.mark &= ~0x400;
                                    syncFlags(intersectionCurrent);
                                    syncFlags(n);
                                }
                            }
                            break;
                        }
                    case 11:
                        intersectionCurrent.mark &= ~0x10;
                        syncFlags(intersectionCurrent);
                        break;
                    case 12:
                        if (e == 0 && (intersectionCurrent.mark & 0x80) == 0) {
                            // Written to the array cell directly; checkConnections reads it during
                            // resolveRegions.
                            points[intersectionCurrent.index].bridgeColors = computeBridgeColors(point);
                        }
                        break;
                    case 13:
                        // Step 13 reads only empty cells with bit 8.
                        if (intersectionCurrent.edgeValue > 0 || (intersectionCurrent.mark & 8) == 0) {
                            break;
                        }
                        readContested(point);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Adds bits 0x100 and 8 unless the cell already has bit 128.
     */
    void markCutting(Point p)
    {
        if (hasFlags(p, 128)) {
            return;
        }

        BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);
        intersectionCurrent.mark |= 0x108;
        syncFlags(intersectionCurrent);
    }

    /**
     * Scores a set of cells as one area for color. More than 9 cells returns 8 at once and gives
     * each cell state 4095. Otherwise shapeCode grades each cell, up to 12 codes go to
     * recentShapes, and patternMatcher.search looks them up. A hit is split into result = found %
     * 10 and kind = found / 10, which adds flag bits; a miss falls back to fixed answers taken
     * from the counters.
     */
    int evaluateReading(Vector v, int color)
    {
        candidate = null;
        int extraCount = 0;
        int stoneCount = 0;
        int extraStones = 0;
        int shapeCount = 0;
        int singleCount = 0;
        int wideCount = 0;
        int group64Count = 0;
        int count65 = 0;
        int count66 = 0;
        occupiedCount = 0;
        Vector ordered = new Vector(12);
        patternFlags = 0;
        int size = v.size();

        if (size > 9) {
            for (int i = 0; i < size; i++) {
                Point p = (Point) v.elementAt(i);
                BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);
                intersectionCurrent.state = 4095;
                intersectionCurrent.commit();
            }
            return 8;
        }

        Point specialPoint = null;

        for (int i = 0; i < size; i++) {
            Point p = (Point) v.elementAt(i);
            BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);
            int e = intersectionCurrent.edgeValue;

            if (e > 0) {
                stoneCount++;
            }
            if (intersectionCurrent.edgeType == 3) {
                patternFlags += e > 0 ? 32 : 16;
            }
            if (intersectionCurrent.edgeType == 2) {
                patternFlags += e > 0 ? 4 : 1;
            }
            if (intersectionCurrent.edgeType == 8) {
                patternFlags += e > 0 ? 256 : 128;
            }

            short shape = shapeCode(p, color);

            if ((shape & 0xf0) == 64) {
                group64Count++;
            }
            if (shape == 65 || shape == 321) {
                count65++;
            }
            if (shape == 66) {
                count66++;
            }
            if (shape == 69) {
                specialPoint = p;
            }

            // Codes 13, 12, 8, 5 and 269 are left out of the search key, and at most 12 codes are
            // kept.
            if (shapeCount < 12 && shape != 13 && shape != 12 && shape != 8 && shape != 5 && shape != 269) {
                recentShapes[shapeCount++] = shape;
                ordered.addElement(p);
                // Only the two low bits are compared: 1 counts as a single code and 3 as a wide
                // one.
                int low = shape & 3;
                if (low == 1) {
                    singleCount++;
                }
                if (low == 3 || low == 4) {
                    wideCount++;
                }
                if (debug || debugLevel == 1) {
                    PatternMatcher2.printWord(shape);
                    printPoint(p);
                }
                points[intersectionCurrent.index].state = shape;
            }
        }

        occupiedCount = stoneCount;
        int shapes = shapeCount;

        if (shapes == 0) {
            return 0;
        }

        // normalizeShape runs only when exactly two codes end in 1 and none in 3, and only then
        // can the search be told the key is ordered.
        boolean mirrored = singleCount == 2 && wideCount == 0 && normalizeShape(ordered);
        int found = patternMatcher.search(mirrored, shapes, recentShapes);
        int status = patternMatcher.lastStatus();

        if (debug || debugLevel == 1) {
            System.out.println(new StringBuffer().append(" search e=").append(found).append(" stat=").append(status)
                    .append(" size=").append(shapes).toString());
        }

        // Fallbacks for a miss, tested in order; the first that matches wins, and when none does
        // the area answers 1024.
        if (found < 0) {
            if (count65 > 0 && shapes > 6) {
                return 8;
            }
            if (stoneCount > 2 && shapes > 6) {
                return 8;
            }
            if (count65 > 1 && shapes > 5) {
                return 8;
            }
            if (count65 > 0 && count66 > 2) {
                return 8;
            }
            if (group64Count > 1) {
                return 4;
            }
            return 1024;
        }

        // A status above 1000 is copied as the score of every cell in the area.
        if (status > 1000) {
            for (int i = 0; i < size; i++) {
                Point p = (Point) v.elementAt(i);
                BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);
                intersectionCurrent.score = status;
                intersectionCurrent.commit();
            }
        }

        // Example: found = 23 gives result 3 and kind 2, so 3 | 0x100 = 259. found = 91 returns
        // 1024. found = 88 gives 8 | 0x80 and tags with 128 the first ordered cell whose state & 7
        // is 3.
        int result = found % 10;
        int kind = found / 10;

        if (kind == 9) {
            return 1024;
        }
        if (kind == 8) {
            result |= 0x80;
        }
        if (kind == 1) {
            result |= 0x200;
        }

        if (found == 88) {
            for (int i = 0; i < ordered.size(); i++) {
                Point p = (Point) ordered.elementAt(i);
                BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);
                if ((intersectionCurrent.state & 7) == 3) {
                    points[intersectionCurrent.index].tag = 128;
                    break;
                }
            }
        } else if (kind == 2) {
            result |= 0x100;
        }

        if (status > 10000) {
            status -= 10000;
        }

        // For status 1301, if color can ladder-capture after playing at candidate, the area scores
        // 0 and candidate's influence goes to the other color.
        if (status == 1301 && canCaptureAfter(candidate, specialPoint, color)) {
            result = 0;
            intersectionAt(candidate.x, candidate.y).setInfluence(3 - color);
        }

        if (status == 1261 && patternFlags == 18) {
            return 1024;
        }

        if (status == 1257) {
            if (extraCount != 2 && extraCount != 3) {
                return 1024;
            }
            return result | 0x200;
        }

        if (status == 1263) {
            if (patternFlags == 276) {
                return result | 0x200;
            }
            if (patternFlags == 21) {
                result += 2;
            }
        }

        if (status == 1262 && extraCount > 10) {
            result += 2;
        }

        if (status == 1256 && extraStones > 0) {
            return 1024;
        }

        return result;
    }

    /**
     * The opponent plays on the empty diagonal and shapeCode gets a grade back: 4 if the stone
     * cannot be played, and -1 if it captures two or more stones. A multi-stone chain left in
     * atari gives 4 and sets influence ±1000 toward color. Two liberties give 4 when a ladder
     * takes them and 2 otherwise, and most other outcomes give 2. The move is undone before
     * returning.
     */
    int judgeEmptyPoint(Point p, int color)
    {
        int enemy = 3 - color;
        BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);
        int captureMode = 1;
        int rc = playFor(p, enemy);

        if (rc < 0) {
            return 4;
        }

        StoneGroup c = chainAt(p);
        int libs = c.countLiberties();
        int result;

        if (rc > 1 && captureMode == 1) {
            result = -1;
        } else if (rc > 1) {
            result = 2;
        } else if (rc == -4) {
            result = 4;
        } else if (libs == 1 && c.count > 1) {
            result = 4;
            intersectionCurrent.influence = enemy == 2 ? 1000 : -1000;
            syncInfluence(intersectionCurrent);
        } else if (libs == 1 && c.count == 1) {
            // A single stone in atari: the defender tries the liberty at once. An illegal reply,
            // or one that captures one stone and is left with one liberty, gives 3; any other
            // reply gives 4.
            Point lib = c.liberty(0);
            int rc2 = tryPlay(lib);
            int libs2 = chainAt(lib).countLiberties();
            if (rc2 >= 0) {
                undoMove();
            }
            if (rc2 < 0) {
                result = 3;
            } else if (rc2 == 1 && libs2 == 1) {
                result = 3;
            } else {
                result = 4;
            }
        } else if (libs == 3 && patternFlags == 148 && intersectionCurrent.edgeType == 8) {
            result = 4;
        } else if (libs == 2) {
            if (canCaptureLadder(p)) {
                result = 4;
            } else {
                result = 2;
            }
        } else if (rc == -3) {
            result = 3;
        } else {
            result = 2;
        }

        undoPlayFor();
        return result;
    }

    /**
     * Grades an opposing stone on the diagonal. Two liberties give 4 with mark bit 4 and 0
     * without, and a multi-stone chain in atari gives 2. For a single stone in atari, color plays
     * its liberty: a -3 refusal or a one-stone result left in atari gives 1, a legal move
     * capturing nothing and left in atari gives 4, and a result of more than one stone gives 2.
     * More liberties give 0 except in the edge case that gives 4.
     */
    int judgeStonePoint(Point p, int color)
    {
        BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);
        StoneGroup c = chainOf(intersectionCurrent);
        int libs = c.countLiberties();
        int result;

        if (libs == 3 && patternFlags == 276 && intersectionCurrent.edgeType == 8) {
            result = 4;
        } else if (libs == 2) {
            if (hasFlags(p, 4)) {
                result = 4;
            } else {
                result = 0;
            }
        } else if (c.count > 1 && libs == 1) {
            result = 2;
        } else if (c.count == 1 && c.countLiberties() == 1) {
            Point lib = c.liberty(0);
            result = 4;
            int rc = playFor(lib, color);
            StoneGroup c2 = chainAt(lib);
            int stones = c2.count;
            int libs2 = c2.countLiberties();
            if (rc >= 0) {
                undoPlayFor();
            }
            if (rc == -3) {
                result = 1;
            } else if (rc == 0 && libs2 == 1) {
                result = 4;
            } else if (stones == 1 && libs2 == 1) {
                result = 1;
            } else if (stones > 1) {
                result = 2;
            }
        } else {
            result = 0;
        }

        return result;
    }

    /**
     * Grades one diagonal of a cell for shapeCode, given the two orthogonal cells beside it. An
     * opposing stone on either side, or an own stone on the diagonal, gives 4. An empty diagonal
     * goes to judgeEmptyPoint, except that with exactly three neighbors, one side empty and the
     * other occupied, it gives 4. An opposing stone on the diagonal goes to judgeStonePoint,
     * overridden to 4 by two edge-type tests.
     */
    int judgeDiagonal(int color, Point side, Point diagonal, Point otherSide)
    {
        BoardPoint2 sidePoint = intersectionAt(side.x, side.y);
        BoardPoint2 diagonalPoint = intersectionAt(diagonal.x, diagonal.y);
        BoardPoint2 otherPoint = intersectionAt(otherSide.x, otherSide.y);
        int otherState = intersectionAt(otherSide.x, otherSide.y).edgeValue;
        int diagonalState = intersectionAt(diagonal.x, diagonal.y).edgeValue & 3;
        int sideState = intersectionAt(side.x, side.y).edgeValue;

        if (sideState != 3 - color && otherState != 3 - color) {
            if (diagonalState == color) {
                return 4;
            }

            if (diagonalState == 0) {
                if (diagonalPoint.neighborCount == 3) {
                    if (sideState == 0 && otherState > 0) {
                        return 4;
                    }
                    if (otherState == 0 && sideState > 0) {
                        return 4;
                    }
                }
                return judgeEmptyPoint(diagonal, color);
            }

            int result = judgeStonePoint(diagonal, color);
            StoneGroup sideChain = chainAt(side);
            StoneGroup diagonalChain = chainAt(diagonal);
            StoneGroup otherChain = chainAt(otherSide);

            if (otherPoint.edgeType == 2 && sidePoint.edgeType == 2 && (sideState == 0 || otherState == 0) && diagonalChain.count == 1) {
                return 4;
            }

            int libs = diagonalChain.countLiberties();
            sideChain.countLiberties();
            otherChain.countLiberties();

            if (sidePoint.edgeType + otherPoint.edgeType == 2 && patternFlags == 17 && libs < 3) {
                return 4;
            }

            return result;
        }

        return 4;
    }

    /**
     * 0 resets the counter, 1 starts a PointTracker at p or finishes it when p is null, 2 adds p, 3
     * applies a type-12 selection by giving its two points influence +106 and -106.
     */
    void trackMiai(int action, BoardPoint2 p)
    {
        if (action == 1 && counter > 8) {
            return;
        }

        switch (action) {
            case 0:
                counter = 0;
                break;
            case 1:
                if (p == null) {
                    selection.clear();
                    break;
                }
                selection = new PointTracker(this, new Point(p.row, p.col));
                break;
            case 2:
                selection.add(new Point(p.row, p.col));
                break;
            case 3:
                if (selection == null) {
                    return;
                }
                if (selection.count == 12) {
                    Point first = selection.first;
                    BoardPoint2 firstPoint = intersectionAt(first.x, first.y);
                    firstPoint.influence = 106;
                    syncInfluence(firstPoint);
                    Point second = selection.second;
                    BoardPoint2 secondPoint = intersectionAt(second.x, second.y);
                    secondPoint.influence = -106;
                    syncInfluence(secondPoint);
                    System.out.println("Miaicase 3");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Packs a local shape code for p and also writes it as the cell's state. Sides that are
     * opposing stones or empty cells count from bit 0 when they carry mark bit 0x400 and from bit
     * 2 when they do not; the diagonal score starts at bit 4 and occupancy is bit 8. Own stones on
     * a side count in neither group. Each diagonal is graded by judgeDiagonal, and grades 2 and -1
     * are added to the miai tracker.
     */
    short shapeCode(Point p, int color)
    {
        BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);
        trackMiai(1, intersectionCurrent);
        int occupied = intersectionCurrent.edgeValue > 0 ? 1 : 0;
        int safeSides = 0;
        int openSides = 0;
        int diagonalValue = 0;
        int diagonalBad = 0;
        int diagonalSum = 0;
        int x = p.x;
        int y = p.y;
        int blocked = 0;
        int emptyDiagonals = 0;

        for (int dir = 0; dir < 4; dir++) {
            int sideIdx = dir * 2;
            int diagonalIdx = dir * 2 + 1;
            int nextIdx = dir * 2 + 2;
            // NEIGHBOR_OFFSETS walks side, diagonal, side around the cell, so dir*2 is a side,
            // dir*2+1 the diagonal after it and dir*2+2 the next side.
            Point side = new Point(x + NEIGHBOR_OFFSETS[sideIdx][0], y + NEIGHBOR_OFFSETS[sideIdx][1]);
            Point diagonal = new Point(x + NEIGHBOR_OFFSETS[diagonalIdx][0], y + NEIGHBOR_OFFSETS[diagonalIdx][1]);
            Point next = new Point(x + NEIGHBOR_OFFSETS[nextIdx][0], y + NEIGHBOR_OFFSETS[nextIdx][1]);
            BoardPoint2 sidePoint = intersectionAt(side.x, side.y);
            BoardPoint2 diagonalPoint = intersectionAt(diagonal.x, diagonal.y);
            intersectionAt(next.x, next.y);
            int diagonalState = diagonalPoint.edgeValue;
            int sideState = sidePoint.edgeValue;
            int sideFlags = sidePoint.mark;

            if (sidePoint.edgeValue <= 3) {
                if (sideState > 0 && sideState != color) {
                    if ((sideFlags & 0x400) > 0) {
                        safeSides++;
                    } else {
                        openSides++;
                    }
                } else if (sideState == 0) {
                    if ((sideFlags & 0x400) > 0) {
                        safeSides++;
                    } else {
                        openSides++;
                        candidate = side;
                    }
                }

                if (diagonalState <= 3) {
                    if (diagonalState == 0) {
                        emptyDiagonals++;
                    }
                    int judged = judgeDiagonal(color, side, diagonal, next);
                    if (judged == 2 || judged == -1) {
                        trackMiai(2, diagonalPoint);
                    }
                    if (judged < 0) {
                        diagonalBad = 1;
                    } else {
                        diagonalSum += judged;
                    }
                }
            }
        }

        // The sum is normalized by neighbor count. Example: with four neighbors and grades 4, 4, 2
        // and 0, the sum 10 lies within 8..12 and gives 2. With three neighbors the sum is raised
        // to at least 4 and reduced by 4; with two it is capped at 4.
        switch (intersectionCurrent.neighborCount) {
            case 2:
                if (diagonalSum > 4) {
                    diagonalSum = 4;
                }
                diagonalValue = diagonalSum;
                break;
            case 3:
                if (diagonalSum < 4) {
                    diagonalSum = 4;
                }
                diagonalValue = diagonalSum - 4;
                break;
            case 4:
                if (diagonalSum < 8) {
                    diagonalSum = 8;
                }
                if (diagonalSum > 12) {
                    diagonalSum = 12;
                }
                diagonalValue = diagonalSum - 8;
                break;
            default:
                break;
        }

        if (blocked > 0) {
            openSides = 3;
            diagonalValue = 0;
        }

        // A negative grade on any diagonal zeros the score unless it already reached 4.
        if (diagonalValue < 4 && diagonalBad > 0) {
            diagonalValue = 0;
        }

        trackMiai(1, null);
        // Example: an empty cell with one side counted under 0x400, two without, and diagonal
        // score 2 gives 0 + 1 + (2 << 2) + (2 << 4) = 41.
        intersectionCurrent.state = (short) ((occupied << 8) + safeSides + (openSides << 2) + (diagonalValue << 4));
        points[intersectionCurrent.index].state = intersectionCurrent.state;
        return intersectionCurrent.state;
    }

    // side, diagonal, side ... around a point, repeating the first two
    public static final int[][] NEIGHBOR_OFFSETS = {{1, 0}, {1, -1}, {0, -1}, {-1, -1}, {-1, 0}, {-1, 1}, {0, 1}, {1, 1}, {1, 0},
            {1, -1}};
    /**
     * Output of weakestNeighbor; weakProtect and resolveDoorsAndDames read it right after calling.
     */
    private StoneGroup weakChain;
    StoneFamily selectedFamily;
    /**
     * Single liberty found by the last inAtari call that returned true.
     */
    Point lastLiberty;

    /**
     * Spreads a stone's influence over the diamond rings at distance 1 to 5 with weights 64, 32,
     * 16, 8 and 4. Mode 1 makes color 2 negative and mode -1 makes color 1 negative. Rings are
     * walked from the inside out, so a stone met in an inner ring blocks the cells behind it in
     * outer rings. Example: a lone color-1 stone in mode 1 adds 64 to its four neighbors and 4 to
     * cells five steps away.
     */
    void radiateInfluence(int col, int row, int mode)
    {
        int e = intersectionAt(col, row).edgeValue;
        int[] weights = {64, 32, 16, 8, 4, 2, 1};
        offsetX = col - 6;
        offsetY = row - 6;
        this.reviewColor = mode;
        int[][] blocked = new int[15][15];

        for (int i = 0; i < 15; i++) {
            for (int k = 0; k < 15; k++) {
                blocked[i][k] = 0;
            }
        }

        for (int ring = 1; ring < 6; ring++) {
            // Each ring starts at (col, row + ring), one step past the previous start, and the
            // four diagonal walks end back there; ring 1 visits (c, r+1), (c+1, r), (c, r-1) and
            // (c-1, r).
            row++;
            influenceWeight = weights[ring - 1];

            if (mode == 1 && e == 2) {
                influenceWeight = -influenceWeight;
            }
            if (mode == -1 && e == 1) {
                influenceWeight = -influenceWeight;
            }

            for (int k = 0; k < ring; k++) {
                spreadInfluence(col++, row--, blocked, 1, 1, ring);
            }
            for (int k = 0; k < ring; k++) {
                spreadInfluence(col--, row--, blocked, 1, -1, ring);
            }
            for (int k = 0; k < ring; k++) {
                spreadInfluence(col--, row++, blocked, -1, -1, ring);
            }
            for (int k = 0; k < ring; k++) {
                spreadInfluence(col++, row++, blocked, -1, 1, ring);
            }
        }
    }

    void updateRegions()
    {
        calculateEyes(blackRegions);
        calculateEyes(whiteRegions);
    }

    /**
     * Only root regions (groupStatus 0) are evaluated; merged ones are covered through their root.
     */
    void calculateEyes(Vector v)
    {
        for (int i = 0; i < v.size(); i++) {
            StoneFamily family = (StoneFamily) v.elementAt(i);
            if (groupStatus[family.id] == 0) {
                calculateEye(family);
            }
        }
    }

    public void fillFamily(StoneFamily family, int f)
    {
        for (int i = 0; i < family.stones.size(); i++) {
            StoneGroup c = (StoneGroup) family.stones.elementAt(i);
            for (int k = 0; k < c.points.size(); k++) {
                Point p = (Point) c.points.elementAt(k);
                BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);
                intersectionCurrent.mark = f;
                syncFlags(intersectionCurrent);
            }
        }
    }

    /**
     * Pairs with result 4 give both regions status 10, stored back with setFamily; with fill 1,
     * their stones are also marked 2048.
     */
    void markSemeaiResults(int fill)
    {
        for (int i = 0; i < semeaiPairs.size(); i++) {
            RegionPair pair = (RegionPair) semeaiPairs.elementAt(i);
            if (pair.result == 4) {
                StoneFamily first = regionByIndex(pair.first);
                first.status = 10;
                setFamily(first);
                if (fill == 1) {
                    fillFamily(first, 2048);
                }
                StoneFamily second = regionByIndex(pair.second);
                second.status = 10;
                setFamily(second);
                if (fill == 1) {
                    fillFamily(second, 2048);
                }
            }
        }
    }

    /**
     * Two rounds of settling weak regions with CaptureResolver, rerunning analyzeSemeai after each
     * solve: at most 35 solves, then at most 30. Between them, pairs with result 4 get status 10
     * without marking; after the second round they are also marked.
     */
    void resolveRegions()
    {
        // analyzeSemeai runs before the first selection because selectWeakFamily, through
        // isUnresolved, reads semeaiPairs.
        CaptureResolver solver = new CaptureResolver(this);
        int rounds = 0;

        analyzeSemeai();

        while (selectWeakFamily()) {
            StoneFamily family = getSelectedFamily();
            if (++rounds > 35) {
                break;
            }
            if (debug || debugLevel == 9) {
                printLabeled("torikomifif=", family.id);
            }
            solver.resolveOwner(family);
            analyzeSemeai();
        }

        markSemeaiResults(0);
        analyzeSemeai();

        int rounds2 = 0;
        while (selectWeakFamily() && ++rounds2 <= 30) {
            solver.resolveOwner(getSelectedFamily());
            analyzeSemeai();
        }

        markSemeaiResults(1);
        markSharedTerritory();
    }

    /**
     * For each queued dame, plays its color on every empty neighbor with playFor and leaves those
     * moves on the stack; resolveDoorsAndDames unwinds them at its end.
     */
    void playDameNeighbors()
    {
        for (int i = 0; i < pendingDames.size(); i++) {
            Placement dame = (Placement) pendingDames.elementAt(i);
            BoardPoint2 intersectionCurrent = intersectionAt(dame.x, dame.y);
            for (int k = 0; k < intersectionCurrent.neighborCount; k++) {
                BoardPoint2 n = intersectionCurrent.neighbor(k);
                if (n.edgeValue <= 0) {
                    playFor(new Point(n.row, n.col), dame.color);
                }
            }
        }
    }

    /**
     * Plays out doors and dames to expose weak chains, then fixes them one by one, marking the
     * cells used. Every move made here is undone at the end by unwinding to the entry depth, so
     * only marks, states and scores remain.
     */
    void resolveDoorsAndDames()
    {
        int depth = stackDepth;

        if (debug || debugLevel == 8) {
            printLabeled(" doorcount=", pendingDoors.size());
        }

        for (int i = 0; i < pendingDoors.size(); i++) {
            Placement door = (Placement) pendingDoors.elementAt(i);
            Point point = new Point(door.x, door.y);
            int color = door.color;
            if (debug || debugLevel == 8) {
                printPoint(point);
                printLabeled(" doort=", color);
            }
            // A door move that captures is taken back at once; a legal move that captures nothing
            // stays on the board for the rest of this method.
            if (playFor(point, color) > 0) {
                undoPlayFor();
            }
        }

        collectDames();

        if (debug || debugLevel == 8) {
            printLabeled(" damecount=", pendingDames.size());
        }

        for (int i = 0; i < pendingDames.size(); i++) {
            Placement dame = (Placement) pendingDames.elementAt(i);
            Point point = new Point(dame.x, dame.y);
            int color = dame.color;
            // A dame with no leaning is tried for color 1 first; if that is illegal, the other
            // color tries.
            if (color == 0) {
                color = 1;
            }
            int rc = playFor(point, color);
            if (rc < 0) {
                rc = playFor(point, 3 - color);
            }
            if (debug || debugLevel == 8) {
                printPoint(point);
                System.out.println(new StringBuffer().append(" dame ").append(color).append(" rc1=").append(rc).toString());
            }
            // A dame move that captures is undone. If a neighbor chain is then in atari, the
            // weakest settled enemy touching it is captured and the dame is replayed for the first
            // color tried.
            if (rc > 0) {
                undoPlayFor();
                BoardPoint2 atari = atariNeighbor(point);
                if (atari.row != point.x || atari.col != point.y) {
                    weakChain = weakestNeighbor(chainOf(atari));
                    if (weakChain != null) {
                        captureChain(weakChain);
                    }
                    playFor(point, color);
                }
            }
        }

        if (debug || debugLevel == 8) {
            printLabeled(" damezume end", 4);
        }

        dumpState(31);

        int rounds = 0;
        cursorX = 0;
        cursorY = 1;
        cursorFirst = true;
        int pass = 0;

        // Up to 41 rounds in two passes. Each round either plays a double-threat point or protects
        // the next chain that isInDanger finds. When neither is left, the first pass plays around
        // the dames and scans again, and the second pass ends the loop.
        while (pass < 2 && rounds++ <= 40) {
            dumpState(3000 + rounds);

            if (fixDoubleThreat()) {
                continue;
            }

            if (nextWeakChain()) {
                Point point = new Point(cursorX, cursorY);
                if (weakProtect(point)) {
                    continue;
                }
                BoardPoint2 intersectionCurrent = intersectionAt(point.x, point.y);
                // A chain that weakProtect could not help is stamped 2184 at the cursor cell, so
                // nextWeakChain skips that cell from then on.
                intersectionCurrent.state = 2184;
                intersectionCurrent.commit();
                continue;
            }

            if (pass == 1) {
                break;
            }

            pass = 1;
            cursorX = 0;
            cursorY = 1;
            cursorFirst = true;
            playDameNeighbors();
        }

        dumpState(33);
        protectWeakChains();

        while (stackDepth > depth) {
            undoMove();
        }
    }

    boolean isCapturableTwoLiberty(StoneGroup c)
    {
        int libs = c.countLiberties();

        if (isSettled(c)) {
            return false;
        }

        if (!hasUnsettledNeighbor(c)) {
            return false;
        }

        return libs == 2;
    }

    /**
     * Only for a ladder-capturable chain whose two liberties form one two-cell empty chain. The
     * opponent fills the first, which must be legal and capture nothing, then the owner fills the
     * second; the result is true when the owner's chain is then left with one liberty. Both moves
     * are undone.
     */
    boolean canEscapeByCounter(Point p)
    {
        boolean result = false;

        if (canCaptureLadder(p)) {
            StoneGroup c = chainAt(p);
            int color = c.type;

            if (c.countLiberties() != 2) {
                return false;
            }

            Point lib1 = c.liberty(0);
            Point lib2 = c.liberty(1);
            StoneGroup area1 = chainAt(lib1);
            StoneGroup area2 = chainAt(lib2);

            if (area1.count == 2 && area1.initial == area2.initial) {
                int libs = 0;
                int rc = playFor(lib1, 3 - color);

                if (rc < 0) {
                    return false;
                }

                if (rc > 0) {
                    undoPlayFor();
                    return false;
                }

                if (playFor(lib2, color) >= 0) {
                    libs = chainAt(lib2).countLiberties();
                    undoPlayFor();
                }

                undoPlayFor();

                if (libs == 1) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * The opponent of color tries p. If that is legal and not self-atari, p is appended to
     * pendingPoints and gets influence +20 or -20 toward color.
     */
    void recordPending(Point p, int color)
    {
        int rc = playFor(p, color ^ 3);

        if (rc < 0) {
            return;
        }

        StoneGroup c = chainAt(p);
        BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);
        int libs = c.countLiberties();

        if (rc >= 0 && libs == 1) {
            rc = -1;
        }

        undoPlayFor();

        if (rc < 0) {
            return;
        }

        intersectionCurrent.influence = color == 1 ? 20 : -20;
        pendingPoints.addElement(p);
    }

    void recordPendingLiberties(StoneGroup c)
    {
        if (c.countLiberties() != 2) {
            return;
        }

        Point lib1 = c.liberty(0);
        Point lib2 = c.liberty(1);
        recordPending(lib1, c.type);
        recordPending(lib2, c.type);
    }

    /**
     * Considers each chain once: empty chains are skipped, and a chain merged away no longer
     * matches the root found from its anchor.
     */
    boolean isWeakRoot(StoneGroup c)
    {
        if (c.type == 0) {
            return false;
        }

        StoneGroup root = chainOf(intersectionAt(c.anchor.x, c.anchor.y));

        if (c.initial != root.initial) {
            return false;
        }

        return isCapturableTwoLiberty(c);
    }

    /**
     * Gathers the liberties of weak root chains where the opponent could play without self-atari.
     * A cell recorded twice is a liberty of two such chains, so it is marked 0x20 and played for
     * its eyeColor owner, and the move is left on the stack. Returns false when no cell repeats.
     */
    boolean fixDoubleThreat()
    {
        pendingPoints = new Vector(100);
        Vector anchors = new Vector(100);

        for (int i = 0; i < chains.size(); i++) {
            StoneGroup c = (StoneGroup) chains.elementAt(i);
            if (isWeakRoot(c)) {
                anchors.addElement(c.anchor);
            }
        }

        for (int i = 0; i < anchors.size(); i++) {
            recordPendingLiberties(chainAt((Point) anchors.elementAt(i)));
        }

        int size = pendingPoints.size();

        // a point that protects two weak chains at once
        for (int i = 0; i < size - 1; i++) {
            for (int k = i + 1; k < size; k++) {
                Point p = (Point) pendingPoints.elementAt(i);
                Point p2 = (Point) pendingPoints.elementAt(k);
                if (p.x == p2.x && p.y == p2.y) {
                    BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);
                    intersectionCurrent.mark |= 0x20;
                    playFor(p, intersectionCurrent.eyeColor());
                    return true;
                }
            }
        }

        return false;
    }

    boolean gainsLiberties(Point p, int color)
    {
        boolean result = false;
        int rc = playFor(p, color);

        if (rc < 0) {
            return false;
        }

        if (rc >= 0 && chainAt(p).countLiberties() > 1) {
            result = true;
        }

        undoPlayFor();
        return result;
    }

    /**
     * First collects up to 30 root stone chains, outside area 6, with two liberties where the
     * opponent could play one liberty and keep more than one. Then, for each chain still at two
     * liberties, without mark bit 4 and with no marked enemy neighbor in atari, it marks 0x20 on
     * the first liberty that the opponent can play with more than one liberty, that touches the
     * chain's color and for which defendThree succeeds.
     */
    void protectWeakChains()
    {
        int count = 0;
        Vector anchors = new Vector(100);
        Point[] libs = new Point[2];
        Point[] libs2 = new Point[2];

        for (int i = 0; i < chains.size(); i++) {
            StoneGroup c = (StoneGroup) chains.elementAt(i);
            if (c.type != 0 && chainParent[c.initial] <= 0) {
                int color = c.type;
                if (c.area != 6 && c.countLiberties() == 2) {
                    libs[0] = c.liberty(0);
                    libs[1] = c.liberty(1);
                    int threats = 0;
                    for (int k = 0; k < 2; k++) {
                        if (gainsLiberties(libs[k], 3 - color)) {
                            threats++;
                        }
                    }
                    if (threats > 0 && count < 30) {
                        anchors.addElement(c.anchor);
                        count++;
                    }
                }
            }
        }

        for (int i = 0; i < count; i++) {
            Point point = (Point) anchors.elementAt(i);
            BoardPoint2 intersectionCurrent = intersectionAt(point.x, point.y);
            int e = intersectionCurrent.edgeValue;
            StoneGroup c = chainOf(intersectionCurrent);
            int libCount = c.countLiberties();

            if (c.type != 0 && libCount == 2 && c.count != 0) {
                libs2[0] = c.liberty(0);
                libs2[1] = c.liberty(1);

                if ((intersectionCurrent.mark & 4) <= 0 && !hasSafeNeighborInAtari(c)) {
                    for (int k = 0; k < 2; k++) {
                        BoardPoint2 lib = intersectionAt(libs2[k].x, libs2[k].y);
                        int defended = 0;

                        if (opponentSafeAt(libs2[k], e)) {
                            for (int m = 0; m < lib.neighborCount; m++) {
                                if (intersectionAt(lib.neighborRows[m], lib.neighborCols[m]).edgeValue == e && defendThree(point, libs2[k], libs2[1 - k], e)) {
                                    defended = 1;
                                }
                            }

                            if (defended > 0) {
                                if (debug || debugLevel == 2) {
                                    printIntersection(lib);
                                    System.out.println("A A teire");
                                }
                                lib.mark |= 0x20;
                                syncFlags(lib);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    boolean opponentSafeAt(Point p, int color)
    {
        if (playFor(p, 3 - color) < 0) {
            return false;
        }

        int libs = chainAt(p).countLiberties();
        undoPlayFor();
        return libs > 1;
    }

    /**
     * Returns the first neighbor whose chain reports one liberty, or p's own cell when there is
     * none; callers detect that case by comparing coordinates.
     */
    BoardPoint2 atariNeighbor(Point p)
    {
        BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);

        for (int i = 0; i < intersectionCurrent.neighborCount; i++) {
            BoardPoint2 n = intersectionAt(intersectionCurrent.neighborRows[i], intersectionCurrent.neighborCols[i]);
            if (chainOf(n).countLiberties() == 1) {
                return n;
            }
        }

        return intersectionCurrent;
    }

    /**
     * Settled means area 6, or mark bit 4 on the anchor.
     */
    boolean isSettled(StoneGroup c)
    {
        if (c.area == 6) {
            return true;
        }

        if (hasFlags(c.anchor, 4)) {
            return true;
        }

        return false;
    }

    boolean isStrongFor(Point p, int color)
    {
        BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);

        if (color == 1 && intersectionCurrent.influence >= 256) {
            return true;
        }

        if (color == 2 && intersectionCurrent.influence <= -256) {
            return true;
        }

        return false;
    }

    /**
     * Only cells tagged 16000 by analyzeSemeai qualify; such a cell is true when color cannot play
     * there or would be left with one liberty.
     */
    boolean isUchidame(Point p, int color)
    {
        if (intersectionAt(p.x, p.y).tag != 16000) {
            return false;
        }

        if (playFor(p, color) < 0) {
            return true;
        }

        int libs = chainAt(p).countLiberties();
        undoPlayFor();
        return libs == 1;
    }

    /**
     * Settled chains, chains with more than two liberties and chains with no unsettled enemy
     * neighbor are never in danger. With two liberties that are both such tagged cells the chain
     * is in danger; strong own influence on either liberty clears it; otherwise it is in danger
     * when a ladder takes it and no counter escapes. With one liberty, it is in danger unless the
     * opponent filling that liberty captures and is left in atari with more than two stones.
     */
    boolean isInDanger(StoneGroup c)
    {
        if (isSettled(c)) {
            return false;
        }

        int color = c.type;
        int libs = c.countLiberties();

        if (debug || debugLevel == 2) {
            System.out.println(new StringBuffer().append("atarisinogi[").append(c.anchor.x).append(" ").append(c.anchor.y)
                    .append("] d=").append(libs).append(" r.n=").append(c.count).toString());
        }

        if (libs > 2) {
            return false;
        }

        if (!hasUnsettledNeighbor(c)) {
            return false;
        }

        if (libs == 2) {
            Point lib1 = c.liberty(0);
            Point lib2 = c.liberty(1);

            if (isUchidame(lib1, color) && isUchidame(lib2, color)) {
                if (debug || debugLevel == 2) {
                    System.out.println("atarisinogi uchidame");
                }
                return true;
            }

            if (isStrongFor(lib1, color)) {
                return false;
            }

            if (isStrongFor(lib2, color)) {
                return false;
            }

            boolean capturable = canCaptureLadder(c.anchor);

            if ((debug || debugLevel == 3) && capturable) {
                System.out.println("can capture");
            }

            if (capturable && canEscapeByCounter(c.anchor)) {
                capturable = false;
            }

            return capturable;
        }

        return !isSelfAtariForLarge(c.liberty(0), 3 - color);
    }

    boolean hasSafeNeighborInAtari(StoneGroup c)
    {
        // & binds tighter than ^, so this is (type & 3) ^ 3. The type is set to 0 only around the
        // call, so countNeighborChains lists stone chains.
        int enemy = c.type & 3 ^ 3;
        int savedType = c.type;

        c.type = 0;
        int count = countNeighborChains(c);
        c.type = savedType;

        for (int i = 0; i < count; i++) {
            StoneGroup neighbor = neighborChain(i);
            neighbor.countLiberties();
            BoardPoint2 intersectionCurrent = intersectionAt(neighbor.anchor.x, neighbor.anchor.y);
            if ((neighbor.type & 3) == enemy && (intersectionCurrent.mark & 4) > 0 && neighbor.countLiberties() == 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Among settled enemy chains touching c, keeps the one with fewest liberties (the first one on
     * ties). It stores that chain in weakChain and returns it, or returns null and leaves
     * weakChain unchanged.
     */
    StoneGroup weakestNeighbor(StoneGroup c)
    {
        int best = 100;
        int enemy = 3 - c.type;
        int found = 0;
        int savedType = c.type;

        c.type = 0;
        int count = countNeighborChains(c);
        c.type = savedType;

        for (int i = 0; i < count; i++) {
            StoneGroup neighbor = neighborChain(i);
            int libs = neighbor.countLiberties();
            if (neighbor.type == enemy && isSettled(neighbor) && libs < best) {
                found = 1;
                weakChain = neighbor;
                best = libs;
            }
        }

        return found != 0 ? weakChain : null;
    }

    /**
     * The type swap lets countNeighborChains list the chains of a stone chain; any unsettled enemy
     * among them returns true.
     */
    boolean hasUnsettledNeighbor(StoneGroup c)
    {
        int enemy = 3 - c.type;
        int savedType = c.type;

        c.type = 0;
        int count = countNeighborChains(c);
        c.type = savedType;

        for (int i = 0; i < count; i++) {
            StoneGroup neighbor = neighborChain(i);
            neighbor.countLiberties();
            if (neighbor.type == enemy && !isSettled(neighbor)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only when color's move at p captures and leaves a chain of more than two stones with
     * one liberty.
     */
    boolean isSelfAtariForLarge(Point p, int color)
    {
        boolean result = false;
        int rc = playFor(p, color);

        if (rc > 0) {
            StoneGroup c = chainAt(p);
            int libs = c.countLiberties();
            int stones = c.count;
            if (libs == 1 && stones > 2) {
                result = true;
            }
        }

        if (rc >= 0) {
            undoPlayFor();
        }

        return result;
    }

    /**
     * Advances the cursor, x first and then y, and stops at the first stone chain that isInDanger
     * accepts, skipping cells stamped 2184. Entering with cursorFirst true, the scan goes past one
     * wrap from (19,19) to (1,1) and ends at the next. Finding a chain sets cursorFirst again, so
     * the next call resumes after it.
     */
    boolean nextWeakChain()
    {
        boolean wrapped = false;
        StoneGroup previous = new StoneGroup(0, new Point(0, 0));

        do {
            cursorX++;
            if (cursorX > 19) {
                cursorX = 1;
                cursorY++;
                if (cursorY > 19) {
                    cursorY = 1;
                    wrapped = cursorFirst;
                    cursorFirst = false;
                }
            }

            Point point = new Point(cursorX, cursorY);
            BoardPoint2 intersectionCurrent = intersectionAt(cursorX, cursorY);

            if (intersectionCurrent.state != 2184) {
                StoneGroup c = chainAt(point);
                if (intersectionCurrent.edgeValue != 0) {
                    // previous keeps the last stone chain seen, so consecutive cells of one chain
                    // are checked once.
                    if (c != previous && c.type > 0 && isInDanger(c)) {
                        cursorFirst = true;
                        return true;
                    }
                    previous = c;
                }
            }
        } while (cursorFirst || wrapped);

        return false;
    }

    /**
     * Fills a region's eye data from its chains. Own stone chains sum the eye values cached next
     * to their stones. Empty chains graded 4, or a single cell with two neighbors, are marked 0x10
     * and set a nakade value of 10 per cell, or 10 for two cells between two chains. Enclosed
     * enemy chains marked 16384 are read by evaluateEye without caching. eyeFlags adds the low
     * seven flag bits and ors in the rest; status comes from getLevel.
     */
    void calculateEye(StoneFamily family)
    {
        int value = 0;

        if (debug || debugLevel == 7) {
            printLabeled(" calculateEye f.t=", family.color);
        }

        family.eyeFlags = 0;

        for (int i = 0; i < family.stones.size(); i++) {
            StoneGroup c = (StoneGroup) family.stones.elementAt(i);
        }

        for (int i = 0; i < family.stones.size(); i++) {
            StoneGroup c = (StoneGroup) family.stones.elementAt(i);
            c.familyId = family.id;
            int eyeSum = 0;
            trackMiai(0, null);

            if (c.type == family.color) {
                for (int k = 0; k < c.points.size(); k++) {
                    Point p = (Point) c.points.elementAt(k);
                    int cached = eyeCache[p.x][p.y];
                    if (cached > 0) {
                        // Example: a stone cell holding 84 points to eyeCache[4][4]; if that holds
                        // 1640, the stone adds 1640/512 = 3.
                        eyeSum += eyeCache[cached / 20][cached % 20] / 512;
                    }
                }
                c.flagBits = eyeSum;
            } else if (c.type == 0) {
                // The area is evaluated again only when both the region status and the stored
                // grade are negative.
                if (family.status < 0 && c.flagBits < 0) {
                    c.flagBits = evaluateReading(c.points, family.color);
                }

                BoardPoint2 anchorPoint = intersectionAt(c.anchor.x, c.anchor.y);

                if (c.flagBits == 4 || c.count == 1 && anchorPoint.neighborCount == 2) {
                    for (int k = 0; k < c.points.size(); k++) {
                        Point p = (Point) c.points.elementAt(k);
                        BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);
                        intersectionCurrent.mark |= 0x10;
                        syncFlags(intersectionCurrent);
                        value = 10 * c.count;
                        if (c.count == 2 && countNeighborChains(c) == 2) {
                            value = 10;
                        }
                    }
                    if (c.area != 1) {
                        c.area = 3;
                    }
                }
            } else if (c.type == 3 - family.color && hasFlags(c.anchor, 16384)) {
                c.flagBits = evaluateEye(c.anchor.x, c.anchor.y, 1);
                if (c.flagBits == 4) {
                    for (int k = 0; k < scratchPoints.size(); k++) {
                        Point p = (Point) scratchPoints.elementAt(k);
                        BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);
                        intersectionCurrent.mark |= 0x10;
                        syncFlags(intersectionCurrent);
                    }
                    // Example: maxEyes 3 and occupiedCount 1 give 31, which analyzeSemeai splits
                    // into 3 (value / 10) and 1 (value % 10).
                    value = occupiedCount + 10 * maxEyes;
                }
            }

            family.replaceStone(c, i);
            StoneGroup stored = (StoneGroup) family.stones.elementAt(i);
            family.eyeFlags += stored.flagBits & 0x7f;
            family.eyeFlags |= stored.flagBits & 0xff80;
            trackMiai(3, null);

            if (debug || debugLevel == 7) {
                stored.printInfo();
            }
        }

        // value is overwritten per chain rather than summed, so the last chain that qualifies sets
        // nakadeValue.
        family.nakadeValue = value;
        family.status = family.getLevel();

        // shapeFlag 128 needs the low six eyeFlags bits to equal 8 and bit 0x80 to be set; step 9
        // of analyzeStep reads it.
        if ((family.eyeFlags & 0x3f) == 8 && (family.eyeFlags & 0x80) > 0) {
            family.shapeFlag = 128;
        }

        if (debug || debugLevel == 7) {
            PatternMatcher2.printWord(family.status);
            printLabeled("f.e=", family.eyeFlags & 0x3f);
        }

        setFamily(family);
    }

    public void setNotifyListener(boolean v)
    {
        this.notifyListener = v;
    }

    /**
     * Runs the full analysis and turns each cell into a character; setupPosition must have run so
     * that chains exist. Always returns 1.
     */
    public int buildBoardText()
    {
        this.boardText = new char[19][19];
        SizeSpec.reset();
        lastTurn = turn;
        buildGroups();
        analyzeBoard();

        if (debugLevel == 10) {
            SizeSpec.resolveCode(turn);
        }

        if (debug || debugLevel == 8) {
            dumpBoard();
        }

        for (int y = 1; y <= 19; y++) {
            for (int x = 1; x <= 19; x++) {
                BoardPoint2 intersectionCurrent = intersectionAt(x, y);
                char symbol = BoardSymbols.symbolFor(intersectionCurrent.edgeValue, intersectionCurrent.mark, intersectionCurrent.state);
                // Symbols 'P' to 'V' are replaced by 'a' plus the cell's score less 20000, the
                // amount countYose adds. Example: score 20003 becomes 'd'.
                if (symbol >= 'P' && symbol <= 'V') {
                    symbol = (char) (97 + intersectionCurrent.score - 20000);
                }
                this.boardText[x - 1][y - 1] = symbol;
                if (debug || debugLevel == 8) {
                    System.out.print(this.boardText[x - 1][y - 1]);
                }
            }
            if (debug || debugLevel == 8) {
                System.out.println(" ");
            }
        }

        return 1;
    }

    /**
     * Coordinates are 1-based, and only valid after buildBoardText.
     */
    public char symbolAt(int x, int y)
    {
        return boardText[x - 1][y - 1];
    }

    StoneFamily getSelectedFamily()
    {
        return selectedFamily;
    }

    /**
     * A region counts as resolved when it is the first of a pair with result 1 or 4, or the second
     * of a pair with result 2 or 4.
     */
    boolean isUnresolved(int id)
    {
        boolean result = true;

        for (int i = 0; i < semeaiPairs.size(); i++) {
            RegionPair pair = (RegionPair) semeaiPairs.elementAt(i);
            if (pair.first == id && (pair.result == 1 || pair.result == 4)) {
                return false;
            }
            if (pair.second == id && (pair.result == 2 || pair.result == 4)) {
                return false;
            }
        }

        return result;
    }

    /**
     * Picks the live, unconnected, unresolved region with the lowest priority, black tested with
     * statusCode() == 1 and white with isSettled(). checkConnections runs for each live region
     * reaching it and can set status 12 on the way. Returns false when the best priority is over
     * 60; selectedFamily then keeps its earlier value.
     */
    boolean selectWeakFamily()
    {
        int best = 1000;

        for (int i = 0; i < blackRegions.size(); i++) {
            StoneFamily family = (StoneFamily) blackRegions.elementAt(i);
            if (groupStatus[family.id] <= 0 && !checkConnections(family) && family.statusCode() == 1 && family.priority() < best && isUnresolved(family.id)) {
                best = family.priority();
                selectedFamily = family;
            }
        }

        for (int i = 0; i < whiteRegions.size(); i++) {
            StoneFamily family = (StoneFamily) whiteRegions.elementAt(i);
            if (groupStatus[family.id] <= 0 && !checkConnections(family) && family.isSettled() && family.priority() < best && isUnresolved(family.id)) {
                best = family.priority();
                selectedFamily = family;
            }
        }

        if (best > 60) {
            return false;
        }

        return true;
    }

    /**
     * Counts a region's connections through the liberties of its chains, each liberty once. A
     * liberty whose bridgeColors include the region's color counts one, and each own stone next to
     * it in another region with status 12 counts one. Reaching the number needed sets status 12
     * and returns true; any nonzero count is stored in connectionCount.
     */
    boolean checkConnections(StoneFamily family)
    {
        // One connection suffices when the low seven eyeFlags bits equal 6; otherwise two are
        // needed.
        int needed = (family.eyeFlags & 0x7f) == 6 ? 1 : 2;
        int found = 0;
        int color = family.color;
        Vector seen = new Vector(100);

        search:
        for (int i = 0; i < family.stones.size(); i++) {
            StoneGroup c = (StoneGroup) family.stones.elementAt(i);
            int libs = c.countLiberties();

            for (int k = 0; k < libs; k++) {
                Point p = c.liberty(k);

                if (!seen.contains(p)) {
                    seen.addElement(p);
                    BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);

                    if ((intersectionCurrent.bridgeColors & color) > 0 && ++found >= needed) {
                        break search;
                    }

                    for (int m = 0; m < intersectionCurrent.neighborCount; m++) {
                        BoardPoint2 n = intersectionCurrent.neighbor(m);
                        if (n.edgeValue == color) {
                            StoneFamily other = regionOf(n);
                            if (other.id != family.id) {
                                if (other.color == color && other.status == 12) {
                                    found++;
                                }
                                if (found >= needed) {
                                    break search;
                                }
                            }
                        }
                    }
                }
            }
        }

        if (found > 0) {
            boolean connected = false;
            if (found >= needed) {
                connected = true;
                family.status = 12;
            }
            family.connectionCount = found;
            setFamily(family);
            return connected;
        }

        return false;
    }

    /**
     * For each root stone chain, a single stone that isKoCapture reports gets state 15001 and a
     * countYose score on its liberty; then markDoomedChain checks the chain.
     */
    void markSafeChains()
    {
        new Vector(20);

        for (int i = 0; i < chains.size(); i++) {
            if (chainParent[i] <= 0) {
                StoneGroup c = (StoneGroup) chains.elementAt(i);
                if (c.type != 0) {
                    if (c.count == 1 && isKoCapture(c.anchor)) {
                        intersectionAt(c.anchor.x, c.anchor.y);
                        Point p = c.liberty(0);
                        BoardPoint2 lib = intersectionAt(p.x, p.y);
                        points[lib.index].state = 15001;
                        lib.score = countYose(c.type, p, 15001);
                        lib.commit();
                        if (debug || debugLevel == 8) {
                            printIntersection(lib);
                            System.out.println(new StringBuffer().append(COLOR_NAMES[c.type]).append(" Han Ko Tugi ").toString());
                        }
                    }
                    markDoomedChain(c.anchor);
                }
            }
        }
    }

    /**
     * The attacker fills c's first liberty again and again while each move is legal and captures
     * nothing, marking each tried cell 0x20; the moves stay on the stack. Returns the liberty
     * count at entry, or -1 for null.
     */
    int captureChain(StoneGroup c)
    {
        if (c == null) {
            return -1;
        }

        int attacker = c.type ^ 3;
        intersectionAt(c.anchor.x, c.anchor.y);
        int libs = c.countLiberties();
        int rc;

        do {
            Point p = c.liberty(0);
            rc = playFor(p, attacker);
            BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);
            intersectionCurrent.mark |= 0x20;
            syncFlags(intersectionCurrent);
        } while (rc == 0);

        return libs;
    }

    /**
     * Root empty chains touching stones marked 0x800 of both colors, so that the or of their
     * colors is 3, get mark 2059.
     */
    void markSharedTerritory()
    {
        for (int i = 0; i < chains.size(); i++) {
            StoneGroup c = (StoneGroup) chains.elementAt(i);
            if (chainParent[c.initial] == 0 && c.type <= 0) {
                int colors = 0;
                for (int k = 0; k < c.points.size(); k++) {
                    Point p = (Point) c.points.elementAt(k);
                    BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);
                    for (int m = 0; m < intersectionCurrent.neighborCount; m++) {
                        BoardPoint2 n = intersectionAt(intersectionCurrent.neighborRows[m], intersectionCurrent.neighborCols[m]);
                        if (n.edgeValue != 0 && (n.mark & 0x800) > 0) {
                            colors |= n.edgeValue;
                        }
                    }
                }
                if (colors == 3) {
                    fillChainValue(c, 2059);
                }
            }
        }
    }

    void setChain(StoneGroup c)
    {
        int idx = c.initial;
        chains.setElementAt(c, idx);
    }

    /**
     * id / 100 picks the list and id % 100 the position; the outer region, id 0, is not stored.
     */
    void setFamily(StoneFamily family)
    {
        int id = family.id;
        int idx = id % 100;
        int side = id / 100;

        if (side == 1) {
            blackRegions.setElementAt(family, idx);
        }

        if (side == 2) {
            whiteRegions.setElementAt(family, idx);
        }
    }

    /**
     * For a single stone in atari, the opponent captures it at its liberty. If exactly one stone
     * was taken, the owner tries retaking at p with tryPlay, and a -3 refusal from playMove's ko
     * test means ko. Both moves are undone.
     */
    boolean isKoCapture(Point p)
    {
        BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);
        StoneGroup c = chainOf(intersectionCurrent);
        c.countLiberties();

        if (c.count <= 1 && c.countLiberties() <= 1) {
            int e = intersectionCurrent.edgeValue;
            int rc = playFor(chainOf(intersectionCurrent).liberty(0), 3 - e);
            int recapture = 0;

            if (rc == 1) {
                recapture = tryPlay(p);
                if (recapture >= 0) {
                    undoMove();
                }
            }

            if (rc >= 0) {
                undoPlayFor();
            }

            return recapture == -3;
        }

        return false;
    }

    /**
     * Only for a cell with exactly two own stones and two empty cells as neighbors. Returns the
     * empty neighbor where color's stone leaves the most refused or self-atari replies, or null
     * when neither leaves any.
     */
    Point findHangingConnection(Point p, int color)
    {
        int own = 0;
        int empty = 0;
        int best = 0;
        Point bestPoint = null;
        BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);

        for (int i = 0; i < intersectionCurrent.neighborCount; i++) {
            Point neighborPoint = new Point(intersectionCurrent.neighborRows[i], intersectionCurrent.neighborCols[i]);
            BoardPoint2 n = intersectionAt(neighborPoint.x, neighborPoint.y);

            if (n.edgeValue == color) {
                own++;
            }

            if (n.edgeValue == 0) {
                int threats = countAtariNeighbors(neighborPoint, color);
                if (threats > best) {
                    bestPoint = neighborPoint;
                    best = threats;
                }
                empty++;
            }
        }

        if (own == 2 && empty == 2) {
            if (best > 0) {
                return bestPoint;
            }
            return null;
        }

        return null;
    }

    /**
     * color plays p; the side to move then tries each neighbor of p, and a refused move (occupied
     * cells included) or a move left in atari counts one. Everything is undone.
     */
    int countAtariNeighbors(Point p, int color)
    {
        if (playFor(p, color) < 0) {
            return 0;
        }

        int count = 0;
        BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);

        for (int i = 0; i < intersectionCurrent.neighborCount; i++) {
            Point neighborPoint = new Point(intersectionCurrent.neighborRows[i], intersectionCurrent.neighborCols[i]);
            if (tryPlay(neighborPoint) < 0) {
                count++;
            } else {
                if (chainAt(neighborPoint).countLiberties() == 1) {
                    count++;
                }
                undoMove();
            }
        }

        undoPlayFor();
        return count;
    }

    /**
     * With two liberties it plays for the chain at a liberty with four neighbors when the first
     * has fewer, or at the hanging connection found beside it; the cell is marked 0x20 and the
     * move stays on the stack. Otherwise it captures a settled enemy neighbor in atari, or extends
     * at the single liberty: a legal extension that captures is undone and false returned, and an
     * illegal one falls back to capturing the weakest neighbor.
     */
    boolean weakProtect(Point p)
    {
        if (debug || debugLevel == 2) {
            printPoint(p);
            printLabeled("weakProtect", 1);
        }

        StoneGroup c = chainOf(intersectionAt(p.x, p.y));
        int color = c.type;

        if (c.countLiberties() == 2) {
            Point lib1 = c.liberty(0);
            Point lib2 = c.liberty(1);

            if (intersectionAt(lib1.x, lib1.y).neighborCount < 4) {
                lib1 = lib2;
            }

            Point move = findHangingConnection(lib1, color);

            if ((debug || debugLevel == 2) && move != null) {
                printPoint(move);
                System.out.println(" kaketugi");
            }

            if (c.countLiberties() == 3) {
                move = c.keyPoint;
            }

            if (move == null) {
                move = lib1;
            }

            playFor(move, color);
            BoardPoint2 intersectionCurrent = intersectionAt(move.x, move.y);

            if (debug || debugLevel == 2) {
                printIntersection(intersectionCurrent);
                System.out.println("teire");
            }

            intersectionCurrent.mark |= 0x20;
            syncFlags(intersectionCurrent);
            return true;
        }

        if (weakestNeighbor(c) != null && weakChain.countLiberties() == 1) {
            captureChain(weakChain);
            return true;
        }

        Point lib = c.liberty(0);
        int rc = playFor(lib, c.type);

        if (rc < 0) {
            if (captureChain(weakestNeighbor(c)) > 0) {
                return true;
            }
            return false;
        }

        if (rc == 0) {
            BoardPoint2 intersectionCurrent = intersectionAt(lib.x, lib.y);
            intersectionCurrent.mark |= 0x20;
            syncFlags(intersectionCurrent);

            if (debug || debugLevel == 2) {
                printPoint(p);
                printPoint(lib);
                printLabeled("weak protect tugi", c.type);
            }

            return true;
        }

        if (rc > 0) {
            undoPlayFor();
        }

        return false;
    }

    /**
     * Replaces pendingDames, then fills it through step 8 of analyzeStep.
     */
    Vector collectDames()
    {
        pendingDames = new Vector(40);
        analyzeStep(8);
        return pendingDames;
    }

    void clearEyeCache(Point p)
    {
        eyeCache[p.x][p.y] = 0;
    }

    // orders the shapes of an eye along its points and picks a canonical direction
    boolean normalizeShape(Vector v)
    {
        // Works only for 5 to 12 cells. From the first code whose low bits are 1 it walks neighbor
        // to neighbor through the listed cells, keyed x*20 + y and zeroed once used, and fails
        // unless the cells form a single path. The path's codes replace recentShapes, reversed
        // when that makes the sequence larger at the first difference, so both walking directions
        // give the same key.
        int size = v.size();

        if (size >= 5 && size <= 12) {
            int[] keys = new int[12];
            new Vector(10);

            for (int i = 0; i < size; i++) {
                Point p = (Point) v.elementAt(i);
                keys[i] = p.x * 20 + p.y;
            }

            short[] shapes = new short[12];
            short[] ordered = new short[12];

            for (int i = 0; i < size; i++) {
                shapes[i] = recentShapes[i];
            }

            int start;
            for (start = 0; start < size && (shapes[start] & 3) != 1; start++) {}

            if (start == size) {
                return false;
            }

            ordered[0] = shapes[start];
            int current = keys[start];
            keys[start] = 0;

            for (int i = 1; i < size; i++) {
                int found = 0;
                BoardPoint2 intersectionCurrent = intersectionAt(current / 20, current % 20);

                for (int k = 0; k < intersectionCurrent.neighborCount; k++) {
                    BoardPoint2 n = intersectionAt(intersectionCurrent.neighborRows[k], intersectionCurrent.neighborCols[k]);
                    int key = n.row * 20 + n.col;
                    int m;

                    for (m = 0; m < size; m++) {
                        if (keys[m] != 0 && key == keys[m]) {
                            found = 1;
                            break;
                        }
                    }

                    if (found != 0) {
                        ordered[i] = shapes[m];
                        keys[m] = 0;
                        break;
                    }
                }

                if (found == 0) {
                    return false;
                }
            }

            int half = size / 2;

            for (int i = 0; i < size; i++) {
                recentShapes[i] = ordered[i];
            }

            int i;
            for (i = 0; i < half; i++) {
                if (recentShapes[i] > recentShapes[size - i - 1]) {
                    return true;
                }
                if (recentShapes[i] < recentShapes[size - i - 1]) {
                    break;
                }
            }

            // A sequence equal to its reverse is kept as it is.
            if (i == half) {
                return true;
            }

            for (int k = 0; k < size; k++) {
                recentShapes[k] = ordered[size - 1 - k];
            }

            return true;
        }

        return false;
    }

    /**
     * Stores the pair with the smaller id first and only once; equal ids are ignored.
     */
    private void addAdjacency(int id1, int id2, Vector v)
    {
        if (id1 == id2) {
            return;
        }

        RegionPair pair = id1 < id2 ? new RegionPair(id1, id2) : new RegionPair(id2, id1);
        int isNew = 1;

        for (int i = 0; i < v.size(); i++) {
            RegionPair other = (RegionPair) v.elementAt(i);
            if (pair.first == other.first && pair.second == other.second) {
                isNew = 0;
            }
        }

        if (isNew != 0) {
            v.addElement(pair);
        }
    }

    /**
     * Pairs where either region has status 12 are skipped; duplicates are detected with
     * v.contains.
     */
    void addSemeaiPair(int id1, int id2, Vector v)
    {
        if (regionByIndex(id1).statusCode() == 12) {
            return;
        }

        if (regionByIndex(id2).statusCode() == 12) {
            return;
        }

        RegionPair pair = new RegionPair(id1, id2);

        if (!v.contains(pair)) {
            v.addElement(pair);
        }
    }

    /**
     * Rebuilds the region id of every cell, lists adjacent pairs of ids, turns them into semeai
     * pairs, and scores each pair from its shared and outside liberties and the nakade values,
     * with ScoreCalculator.evaluate giving the result. Returns the number of adjacent pairs.
     */
    int analyzeSemeai()
    {
        Vector adjacency = new Vector(400, 30);
        Vector families = new Vector(30, 10);

        for (int x = 1; x <= 19; x++) {
            for (int y = 1; y <= 19; y++) {
                BoardPoint2 intersectionCurrent = intersectionAt(x, y);
                StoneFamily family = regionOf(intersectionCurrent);
                this.regionIds[x - 1][y - 1] = family.id;
                StoneGroup c = chainOf(intersectionCurrent);

                // Outer-region cells get 500 plus their chain index, so each empty outer chain
                // acts as its own id.
                if (this.regionIds[x - 1][y - 1] == 0) {
                    this.regionIds[x - 1][y - 1] = 500 + c.initial;
                }

                if (families.indexOf(family) < 0) {
                    family.semeaiScore = 0;
                    family.semeaiCount = 0;
                    families.addElement(family);
                    setFamily(family);
                }
            }
        }

        if (debug || debugLevel == 7) {
            for (int y = 1; y <= 19; y++) {
                for (int x = 1; x <= 19; x++) {
                    System.out.print(new StringBuffer().append(" ").append(this.regionIds[x - 1][y - 1]).toString());
                }
                System.out.println("*");
            }
        }

        for (int x = 1; x <= 19; x++) {
            for (int y = 1; y <= 19; y++) {
                BoardPoint2 intersectionCurrent = intersectionAt(x, y);
                int surrounding = 0;
                int e = intersectionCurrent.edgeValue;

                for (int k = 0; k < intersectionCurrent.neighborCount; k++) {
                    BoardPoint2 n = intersectionAt(intersectionCurrent.neighborRows[k], intersectionCurrent.neighborCols[k]);
                    int e1 = n.edgeValue;

                    if (e == 0 && e1 > 0) {
                        if (surrounding == 0) {
                            surrounding = this.regionIds[n.row - 1][n.col - 1];
                        } else if (surrounding != this.regionIds[n.row - 1][n.col - 1]) {
                            surrounding = -1;
                        }
                    }

                    // Only neighbors with neither coordinate smaller are used, so each adjacent
                    // pair of cells is recorded from one side.
                    if (intersectionCurrent.row <= n.row && intersectionCurrent.col <= n.col) {
                        addAdjacency(this.regionIds[intersectionCurrent.row - 1][intersectionCurrent.col - 1], this.regionIds[n.row - 1][n.col - 1], adjacency);
                    }
                }
            }
        }

        semeaiPairs = new Vector(30, 10);

        for (int i = 0; i < adjacency.size(); i++) {
            RegionPair pair = (RegionPair) adjacency.elementAt(i);
            int first = pair.first;
            int second = pair.second;

            // Ids below 300 are region ids, so two regions touching directly form a candidate
            // pair.
            if (first < 300 && second < 300) {
                addSemeaiPair(first, second, semeaiPairs);
            }

            // Pairs keep the smaller id first, so an outer chain's id is always the second; two
            // regions from different hundreds touching the same outer chain become a pair.
            if (second >= 500) {
                for (int k = i + 1; k < adjacency.size(); k++) {
                    RegionPair other = (RegionPair) adjacency.elementAt(k);
                    int otherFirst = other.first;
                    if (other.second == second && first / 100 != otherFirst / 100) {
                        addSemeaiPair(first, otherFirst, semeaiPairs);
                    }
                }
            }
        }

        for (int i = 0; i < semeaiPairs.size(); i++) {
            RegionPair pair = (RegionPair) semeaiPairs.elementAt(i);
            StoneFamily family1 = regionByIndex(pair.first);
            StoneFamily family2 = regionByIndex(pair.second);
            int uchidame = 0;
            int outside1 = 0;
            // nakadeValue holds the maxEyes part in its tens and the occupied count in its units.
            int nakadame1 = family1.nakadeValue / 10;
            int nakada1 = family1.nakadeValue % 10;
            int nakadame2 = family2.nakadeValue / 10;
            int nakada2 = family2.nakadeValue % 10;
            int outside2 = 0;
            Vector outsidePoints1 = new Vector(100);
            Vector libs1 = family1.getPoints();

            for (int k = 0; k < libs1.size(); k++) {
                Point p = (Point) libs1.elementAt(k);
                // Kind 1 liberties are shared and tagged 16000 for isUchidame; kind 3 are outside
                // liberties.
                int kind = classifyLiberty(p, family1, family2);
                if (kind == 1) {
                    uchidame++;
                    BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);
                    intersectionCurrent.tag = 16000;
                    syncStamp(intersectionCurrent);
                }
                if (kind == 3) {
                    outside1++;
                    outsidePoints1.addElement(p);
                }
            }

            Vector outsidePoints2 = new Vector(100);
            Vector libs2 = family2.getPoints();

            for (int k = 0; k < libs2.size(); k++) {
                Point p = (Point) libs2.elementAt(k);
                if (classifyLiberty(p, family2, family1) == 3) {
                    outside2++;
                    outsidePoints2.addElement(p);
                }
            }

            int approach2 = countApproach(outsidePoints2, family2.color);
            int approach1 = countApproach(outsidePoints1, family1.color);

            if (debug || debugLevel == 5) {
                printLabeled("nakadame1=", nakadame1);
                printLabeled("nakada1=", nakada1);
                printLabeled("nakadame2=", nakadame2);
                printLabeled("nakada2=", nakada2);
                printLabeled("Sotodame1=", outside1);
                printLabeled("Sotodame2=", outside2);
                printLabeled("uchidame=", uchidame);
            }

            pair.result = ScoreCalculator.evaluate(outside1, nakadame1, nakada1, approach2, outside2, nakadame2, nakada2, approach1, uchidame);

            if (debug || debugLevel == 5) {
                System.out.println(new StringBuffer().append(" semeai ").append(pair.first).append(" vs ").append(pair.second)
                        .append(" rc=").append(pair.result).toString());
            }

            semeaiPairs.setElementAt(pair, i);
        }

        return adjacency.size();
    }

    boolean inAtari(Point p)
    {
        StoneGroup c = chainAt(p);

        if (c.countLiberties() > 1) {
            return false;
        }

        lastLiberty = c.liberty(0);
        return true;
    }

    int countApproach(Vector v, int color)
    {
        int depth = stackDepth;
        int moves = 0;

        if (moves == 0) {
            return 0;
        }

        for (int i = 0; i < v.size(); i++) {
            Point p = (Point) v.elementAt(i);

            if (playFor(p, color) < 0) {
                moves = 100;
                break;
            }

            while (inAtari(p) && moves < 100) {
                moves++;
                if (playFor(lastLiberty, color) < 0) {
                    moves = 100;
                }
            }
        }

        while (stackDepth > depth) {
            undoPlayFor();
        }

        return moves;
    }

    /**
     * Returns 2 for a cell with mark 16, 3 when the colors of neighboring stones in status-12
     * regions equal own's color exactly, 1 when any neighbor belongs to other, and 3 otherwise.
     */
    int classifyLiberty(Point p, StoneFamily own, StoneFamily other)
    {
        chainAt(p);

        if (hasFlags(p, 16)) {
            return 2;
        }

        int color = own.color;
        int ownCount = 0;
        int otherCount = 0;
        BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);

        if (safeNeighborColors(intersectionCurrent) == color) {
            return 3;
        }

        for (int i = 0; i < intersectionCurrent.neighborCount; i++) {
            BoardPoint2 n = intersectionCurrent.neighbor(i);
            if (regionIds[n.row - 1][n.col - 1] == own.id) {
                ownCount++;
            }
            if (regionIds[n.row - 1][n.col - 1] == other.id) {
                otherCount++;
            }
        }

        if (otherCount > 0) {
            return 1;
        }

        return 3;
    }

    int abs(int i)
    {
        if (i > 0) {
            return i;
        }

        return -i;
    }

    /**
     * Manhattan distance.
     */
    int distance(Point p, Point p2)
    {
        return abs(p.x - p2.x) + abs(p.y - p2.y);
    }

    /**
     * Scans every stone of color whose region has the same color and keeps the nearest by
     * Manhattan distance, the first found on ties; returns its region, or null when there is none.
     */
    StoneFamily nearestFamily(Point p, int color)
    {
        int best = 100;
        Point nearest = null;

        for (int x = 1; x <= 19; x++) {
            for (int y = 1; y <= 19; y++) {
                BoardPoint2 intersectionCurrent = intersectionAt(x, y);
                if (intersectionCurrent.edgeValue == color) {
                    Point stone = new Point(intersectionCurrent.row, intersectionCurrent.col);
                    if (regionOfChain(chainOf(intersectionCurrent)).color == color) {
                        int d = distance(stone, p);
                        if (d < best) {
                            best = d;
                            nearest = stone;
                        }
                    }
                }
            }
        }

        if (nearest == null) {
            return null;
        }

        return regionOfChain(chainAt(nearest));
    }

    /**
     * The opponent plays p, which must be legal and not self-atari, then color plays p2, which
     * must be legal. Returns true when canCaptureLadder takes any chain listed in v; all moves are
     * undone.
     */
    boolean canLadderAfter(Point p, Point p2, int color, Vector v)
    {
        if (playFor(p, color ^ 3) < 0) {
            return false;
        }

        if (chainAt(p).countLiberties() == 1) {
            undoPlayFor();
            return false;
        }

        if (playFor(p2, color) < 0) {
            undoPlayFor();
            return false;
        }

        boolean result = false;
        int depth = stackDepth;

        for (int i = 0; i < v.size(); i++) {
            Point target = (Point) v.elementAt(i);

            if (debug || debugLevel == 3) {
                printPoint(target);
                System.out.println(" cansicho start");
            }

            if (canCaptureLadder(target)) {
                result = true;
                break;
            }
        }

        while (stackDepth > depth) {
            undoMove();
        }

        undoPlayFor();
        undoPlayFor();
        return result;
    }

    /**
     * False when the chain at p has a settled enemy neighbor. Otherwise it lists the own stones
     * next to p2 and asks canLadderAfter whether one of them falls to a ladder after the opponent
     * plays p2 and color plays p3.
     */
    boolean defendThree(Point p, Point p2, Point p3, int color)
    {
        if (debug || debugLevel == 2) {
            printPoint(p);
            printPoint(p2);
            printPoint(p3);
            System.out.println("defense3 start");
        }

        if (weakestNeighbor(chainAt(p)) != null) {
            return false;
        }

        if (p.x != 0 && p.y != 0) {
            Vector v = new Vector(120);
            BoardPoint2 intersectionCurrent = intersectionAt(p2.x, p2.y);

            for (int i = 0; i < intersectionCurrent.neighborCount; i++) {
                BoardPoint2 n = intersectionAt(intersectionCurrent.neighborRows[i], intersectionCurrent.neighborCols[i]);
                Point neighborPoint = new Point(intersectionCurrent.neighborRows[i], intersectionCurrent.neighborCols[i]);
                if (n.edgeValue == color) {
                    v.addElement(neighborPoint);
                }
            }

            if (!canLadderAfter(p2, p3, color, v)) {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Checks whether the chain at p stays out of reach through each liberty other than from. A
     * chain in atari fails at once. A liberty fails when it is marked 1024 in an empty chain of
     * two or more cells, has state 64, or is an eye candidate where chokeEye in mode false fails.
     */
    boolean chokeRun(Point p, Point from)
    {
        if (debug || debugLevel == 4) {
            printPoint(p);
            printLabeled(" choke run start", 0);
        }

        StoneGroup c = chainAt(p);
        int libs = c.countLiberties();

        if (libs == 1) {
            return false;
        }

        // The chain is marked during the check so that chokeEye, which calls back into chokeRun,
        // does not revisit it.
        c.marked = true;
        setChain(c);
        boolean result = true;

        for (int i = 0; i < libs; i++) {
            Point lib = c.liberty(i);

            if (lib.x != from.x || lib.y != from.y) {
                BoardPoint2 intersectionCurrent = intersectionAt(lib.x, lib.y);
                StoneGroup area = chainOf(intersectionCurrent);

                if (hasFlags(lib, 1024) && area.count >= 2) {
                    result = false;
                    break;
                }

                if (intersectionCurrent.state == 64) {
                    result = false;
                    break;
                }

                // && binds tighter than ||, so the eye test is bit 1024, or own eyeColor together
                // with influence magnitude 300 or more.
                if ((hasFlags(lib, 1024) || intersectionCurrent.eyeColor() == c.type && abs(intersectionCurrent.influence) >= 300) && !chokeEye(lib, c.type, false)) {
                    result = false;
                    break;
                }
            }
        }

        c.marked = false;
        setChain(c);
        return result;
    }

    /**
     * One bit per neighbor slot, used by neighborChainBits.
     */
    static final int[] DIRECTION_BITS = {1, 2, 4, 8};

    /**
     * Sets bit i for neighbor slot i when it holds a stone whose chain, by anchor, was not seen at
     * an earlier slot. Example: distinct chains at slots 0 and 2 give 1 | 4 = 5.
     */
    int neighborChainBits(Point p)
    {
        int bits = 0;
        Vector seen = new Vector(30);
        BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);
        int count = 0;

        for (int i = 0; i < intersectionCurrent.neighborCount; i++) {
            BoardPoint2 n = intersectionAt(intersectionCurrent.neighborRows[i], intersectionCurrent.neighborCols[i]);
            if (n.edgeValue != 0) {
                StoneGroup c = chainOf(n);
                if (!seen.contains(c.anchor)) {
                    seen.addElement(c.anchor);
                    bits |= DIRECTION_BITS[i];
                    count++;
                }
            }
        }

        return bits;
    }

    /**
     * In mode true a marked 16 cell answers at once. Otherwise the cell must touch at least two
     * distinct chains and no marked opposing stone. Each own neighbor chain not already marked is
     * then run through chokeRun: in mode true one success makes it a choke, and the cell drops bit
     * 0x400 and gains bit 8. In mode false one failure returns false.
     */
    boolean chokeEye(Point p, int color, boolean mode)
    {
        boolean result = !mode;
        BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);

        if (debug || debugLevel == 4) {
            printPoint(p);
            System.out.println(new StringBuffer().append(" choke eye start mode=").append(mode).toString());
        }

        if (mode && hasFlags(p, 16)) {
            return !hasFlags(p, 1024);
        }

        int bits = neighborChainBits(p);

        // Values from 3 up other than 4 and 8 have at least two bits set, meaning at least two
        // distinct neighbor chains.
        if (bits >= 3 && bits != 4 && bits != 8) {
            for (int i = 0; i < intersectionCurrent.neighborCount; i++) {
                BoardPoint2 n = intersectionCurrent.neighbor(i);
                if (n.edgeValue == 3 - color && (n.mark & 4) > 0) {
                    return false;
                }
            }

            for (int i = 0; i < intersectionCurrent.neighborCount; i++) {
                int current = bits;
                if (bits == 0) {
                    break;
                }
                bits >>= 1;
                BoardPoint2 n = intersectionCurrent.neighbor(i);
                Point neighborPoint = new Point(n.row, n.col);

                if (n.edgeValue == color && (current & 1) != 0 && !chainAt(neighborPoint).marked) {
                    boolean runs = chokeRun(neighborPoint, p);
                    if (mode && runs) {
                        result = true;
                        break;
                    }
                    if (!mode && !runs) {
                        result = false;
                        break;
                    }
                }
            }

            if (mode && result) {
                if (debug || debugLevel == 4) {
                    printIntersection(intersectionCurrent);
                    System.out.println(" choke ");
                }
                intersectionCurrent.mark &= ~0x400;
                intersectionCurrent.mark |= 8;
                syncFlags(intersectionCurrent);
            }

            return result;
        }

        return false;
    }

    /**
     * Ors the colors of neighboring stones whose region has status 12, so 3 means both colors.
     */
    int safeNeighborColors(BoardPoint2 p)
    {
        int colors = 0;

        for (int i = 0; i < p.neighborCount; i++) {
            BoardPoint2 n = p.neighbor(i);
            if (n.edgeValue != 0 && regionOf(n).status == 12) {
                colors |= n.edgeValue;
            }
        }

        return colors;
    }

    /**
     * A color counts only when the cell one step away is empty and the cell two steps away holds a
     * stone whose region has status 12.
     */
    int bridgeColor(int col, int row, int dx, int dy)
    {
        BoardPoint2 far = intersectionAt(col + dx + dx, row + dy + dy);

        if (far.edgeValue > 2) {
            return 0;
        }

        if (intersectionAt(col + dx, row + dy).edgeValue > 0) {
            return 0;
        }

        if (far.edgeValue == 0) {
            return 0;
        }

        if (regionOf(far).status == 12) {
            return far.edgeValue;
        }

        return 0;
    }

    /**
     * A color's bit is set when at least two of the four directions bridge to it. Example:
     * status-12 color-1 stones two cells to the left and two above, with empty cells between, give
     * 1.
     */
    int computeBridgeColors(Point p)
    {
        int black = 0;
        int white = 0;
        int result = 0;
        int[] colors = new int[4];

        intersectionAt(p.x, p.y);
        colors[0] = bridgeColor(p.x, p.y, 1, 0);
        colors[1] = bridgeColor(p.x, p.y, -1, 0);
        colors[2] = bridgeColor(p.x, p.y, 0, 1);
        colors[3] = bridgeColor(p.x, p.y, 0, -1);

        for (int i = 0; i < 4; i++) {
            if ((colors[i] & 1) == 1) {
                black++;
            }
            if ((colors[i] & 2) == 2) {
                white++;
            }
        }

        if (black > 1) {
            result |= 1;
        }

        if (white > 1) {
            result |= 2;
        }

        return result;
    }

    /**
     * For a chain in atari whose anchor does not have state 15001, its owner extends at the
     * liberty; if the extended chain is still in atari with more than two stones, the original
     * chain is marked 1092. The extension is undone.
     */
    void markDoomedChain(Point p)
    {
        if (intersectionAt(p.x, p.y).state == 15001) {
            return;
        }

        StoneGroup c = chainAt(p);

        if (c.countLiberties() > 1) {
            return;
        }

        Point lib = c.liberty(0);

        if (playFor(lib, c.type) < 0) {
            return;
        }

        StoneGroup extended = chainAt(lib);

        if (extended.countLiberties() == 1 && extended.count > 2) {
            fillChainValue(c, 1092);
        }

        undoPlayFor();
    }

    void markSelfAtari(Point p)
    {
        int colors = selfAtariColors(p);

        if (colors != 0 && colors <= 2) {
            int color = 3 - colors;
            BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);
            intersectionCurrent.influence = color == 1 ? 700 : -700;
            syncInfluence(intersectionCurrent);
            int bits = neighborChainBits(p);

            if (bits >= 3 && bits != 4 && bits != 8) {
                StoneFamily family = null;

                for (int i = 0; i < intersectionCurrent.neighborCount; i++) {
                    BoardPoint2 n = intersectionAt(intersectionCurrent.neighborRows[i], intersectionCurrent.neighborCols[i]);
                    if (i > 0) {
                        bits >>= 1;
                    }
                    new Point(intersectionCurrent.neighborRows[i], intersectionCurrent.neighborCols[i]);
                    if (n.edgeValue == color && (bits & 1) != 0) {
                        if (family == null) {
                            family = regionOf(n);
                        } else {
                            mergeRegions(family, regionOf(n));
                        }
                    }
                }
            }
        }
    }

    boolean canCaptureAfter(Point move, Point p, int color)
    {
        boolean result = false;
        playFor(move, color);
        BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);

        for (int i = 0; i < intersectionCurrent.neighborCount; i++) {
            BoardPoint2 n = intersectionCurrent.neighbor(i);
            if (n.edgeValue == color) {
                result = canCaptureLadder(new Point(n.row, n.col));
                if (result) {
                    break;
                }
            }
        }

        undoPlayFor();
        return result;
    }

    int countYose(int color, Point p, int code)
    {
        SizeSpec yose = new SizeSpec(this, color);
        yose.setOrigin(p, code);
        return 20000 + yose.applyPreset();
    }

    void updateDoors()
    {
        for (int i = 0; i < pendingDoors.size(); i++) {
            Placement door = (Placement) pendingDoors.elementAt(i);
            BoardPoint2 intersectionCurrent = intersectionAt(door.x, door.y);
            int count = 0;

            for (int k = 0; k < intersectionCurrent.neighborCount; k++) {
                BoardPoint2 n = intersectionCurrent.neighbor(k);
                if (n.edgeValue == 0 && (n.mark & 0x420) == 1024) {
                    count++;
                }
                if (n.edgeValue > 0 && (n.mark & 4) > 0) {
                    count++;
                }
            }

            if (count != 0) {
                intersectionCurrent.state = 15006;
                if (debug || debugLevel == 8) {
                    printIntersection(intersectionCurrent);
                    printLabeled("addYose1 ", intersectionCurrent.yoseValue());
                }
                Point point = new Point(door.x, door.y);
                intersectionCurrent.score = countYose(door.color, point, intersectionCurrent.yoseValue());
                intersectionCurrent.commit();
            }
        }
    }

    int moveKind(Point p, int color)
    {
        BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);
        StoneGroup c = chainOf(intersectionCurrent);

        if (c.area == 1) {
            return 8 + color;
        }

        if (intersectionCurrent.score > 10000) {
            return 4 + color;
        }

        if (intersectionCurrent.eyeColor() == color && abs(intersectionCurrent.influence) >= 300) {
            return color;
        }

        if (hasFlags(p, 8)) {
            return color;
        }

        if (c.count > 2) {
            return 8 + color;
        }

        if (hasFlags(p, 1024)) {
            return 4 + color;
        }

        return color;
    }

    int readChain(StoneGroup c)
    {
        Point anchor = c.anchor;
        int total = 0;
        int color = c.type;
        int depth = stackDepth;

        c.countLiberties();
        c.liberty(0);
        int done = 0;

        while (done == 0) {
            if (stopRequested) {
                throw new RuntimeException();
            }

            StoneGroup current = chainAt(anchor);
            int libs = current.countLiberties();
            int tries = 0;

            while (tries < 2 && libs > 0) {
                if (stopRequested) {
                    throw new RuntimeException();
                }

                Point lib = current.liberty(tries);
                int kind = moveKind(lib, color);

                if (kind > 8) {
                    tries = 2;
                    continue;
                }

                if (kind <= 4 && playFor(lib, kind & 3) >= 0) {
                    current = chainAt(anchor);
                    libs = current.countLiberties();
                    tries = 0;
                    continue;
                }

                tries++;

                if (libs == 1) {
                    break;
                }
            }

            if (tries == 2) {
                done = 1;
            }

            if (tries == 1 && playFor(current.liberty(0), color) >= 0) {
                total++;
            } else if (tries == 1) {
                done = 1;
            }

            if (tries == 0) {
                StoneGroup target = weakestNeighbor(current);
                if (target == null) {
                    printLabeled(" abort ", 55);
                    System.exit(2);
                }
                total += captureChain(target);
            }

            chainAt(anchor);
        }

        while (stackDepth > depth) {
            undoMove();
        }

        return total;
    }

    int readAround(BoardPoint2 p, int color)
    {
        int total = 0;
        playFor(new Point(p.row, p.col), 3 - color);

        for (int i = 0; i < p.neighborCount; i++) {
            BoardPoint2 n = p.neighbor(i);
            if (n.edgeValue == color) {
                StoneGroup c = chainOf(n);
                if (!c.marked) {
                    total += readChain(c);
                }
            }
        }

        undoPlayFor();
        return total;
    }

    void readContested(Point p)
    {
        Vector families = new Vector(4);
        BoardPoint2 intersectionCurrent = intersectionAt(p.x, p.y);
        int[] counts = new int[3];
        counts[0] = 0;
        counts[1] = 0;
        counts[2] = 0;

        for (int i = 0; i < intersectionCurrent.neighborCount; i++) {
            BoardPoint2 n = intersectionCurrent.neighbor(i);
            if (n.edgeValue != 0) {
                StoneFamily family = regionOf(n);
                if (!families.contains(family)) {
                    families.addElement(family);
                    if ((n.mark & 4) <= 0) {
                        counts[family.color]++;
                    }
                }
            }
        }

        for (int color = 1; color <= 2; color++) {
            if (counts[color] > 1) {
                readAround(intersectionCurrent, color);
                playFor(new Point(intersectionCurrent.row, intersectionCurrent.col), color);
                readChain(chainOf(intersectionCurrent));
                undoPlayFor();
            }
        }
    }

    public void run()
    {
        try {
            Thread.sleep(2500L);
        } catch (InterruptedException e) {
            return;
        } finally {
            stopRequested = true;
        }
    }


}
