package unnamed;

/**
 * One entry of GoBoard's move stack: the point played (x = 0 for a pass or a playFor record), the
 * ko point and stones captured, the chain indices needed to undo, and the hash after the move.
 */
class MoveRecord2 {
    int x;
    int y;
    int turn;
    int koX;
    int koY;
    int captured;
    int previousChain;
    int chainCount;
    int[] neighborChains = new int[4];
    long hash;

    MoveRecord2(GoBoard board, int x, int y, int turn, int chainCount) {
        this.x = x;
        this.y = y;
        this.turn = turn;
        this.chainCount = chainCount;
    }
}
