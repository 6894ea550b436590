/*
 * Base class for board rules: subclasses must supply scoreMove and executeMove, while undo and
 * editing default to off and loadState throws unless overridden.
 */
package unnamed;

import org.garbefen.go.Game;
import org.garbefen.go.Point2;

public abstract class BoardRule {
    public abstract int scoreMove(
        Point2 p, int flags, boolean confirm
    );
    public boolean allowsUndo() { return false; }
    public abstract void executeMove(
        Point2 p, int flags, boolean confirm
    );
    public boolean isEditable() { return false; }
    public void loadState(Game state) {
        throw new UnsupportedOperationException();
    }
}
