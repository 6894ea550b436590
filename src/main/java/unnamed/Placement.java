package unnamed;

/**
 * A point (x, y) and a colour, tied to one board.
 */
class Placement {
  public int x, y, color;
  private final GoBoard board;

  public Placement(GoBoard board, int startOffset, int endOffset, int kind) {
    this.board = board;
    this.x = startOffset;
    this.y = endOffset;
    this.color = kind;
  }
}
