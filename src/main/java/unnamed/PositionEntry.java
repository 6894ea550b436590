/*
 * An immutable pair linking a Swing text Position to a Marker2 target.
 */
package unnamed;

import javax.swing.text.Position;

class PositionEntry {
    public final Position position;
    public final Marker2 target;

    public PositionEntry(Position position, Marker2 target) {
        this.position = position;
        this.target = target;
    }
}
