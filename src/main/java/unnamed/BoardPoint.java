package unnamed;

/**
 * Mutable holder; all fields are public and are set directly.
 */
public class BoardPoint {
    /** The row */
    public int row;
    /** The column */
    public int column;
    /** The state */
    public int state = 0;
    /** Creates a point at the given row and column, with state 0 */
    public BoardPoint(int row, int column) {
        this.row = row;
        this.column = column;
    }
}
