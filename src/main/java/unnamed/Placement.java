package unnamed;

/**
 * A point (x, y) and a colour, tied to one board.
 */
class Placement {
  public int x, y, color;
  private final GoBoard board;

  public Placement(GoBoard board, int x, int y, int color) {
    this.board = board;
    this.x = x;
    this.y = y;
    this.color = color;
  }
}
