/*
 * An unchecked exception carrying a Move and an EntryStore; only the move is publicly readable.
 */
package unnamed;

public class MoveException extends RuntimeException {
    public final Move move;
    private final EntryStore node;

    public MoveException(EntryStore node, Move move) {
        super();
        this.node = node;
        this.move = move;
    }
}
