/*
 * Keeps a BoardPanel's point buttons in step with events: type 0 sets the button at the event's
 * Point2 to the board colour there, and it, type 2 and a type 3 pass all refresh button state.
 */
package unnamed;

import org.garbefen.go.Point2;

class MoveEventHandler implements GameEventListener {
    private final BoardPanel owner;

    MoveEventHandler(BoardPanel owner) {
        this.owner = owner;
    }

    public void onEvent(Event e) {
        if (e.type == 0) {
            Point2 p = (Point2) e.data;
            ToolButton[][] points = BoardPanel.pointsOf(owner);
            points[p.x][p.y].setVariant(
                BoardPanel.boardOf(owner).colorAt(p));
            owner.updateButtonState();
        } else if (
            (e.type == 3 &&
            e.data.equals(Point2.PASS)) ||
            (e.type == 2)
        ) {
            owner.updateButtonState();
        }
    }
}
