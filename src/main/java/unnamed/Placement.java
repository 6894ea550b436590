package unnamed;

/**
 * Mutable offset range and kind tied to one board.
 */
class Placement {
  public int startOffset, endOffset, kind;
  private final GoBoard board;

  public Placement(GoBoard board, int startOffset, int endOffset, int kind) {
    this.board = board;
    this.startOffset = startOffset;
    this.endOffset = endOffset;
    this.kind = kind;
  }
}
