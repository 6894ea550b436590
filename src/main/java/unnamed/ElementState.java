/*
 * Mutable holder pairing a row, column, level and component with the StoneWidget it belongs to;
 * only host is fixed.
 */
package unnamed;

import java.awt.Component;

class ElementState {
    public int rowIndex;
    public int columnIndex;
    public int level;
    public Component component;
    public final StoneWidget host;

    public ElementState(StoneWidget host) {
        this.host = host;
    }
}
