/*
 * Tracks which row the mouse is over and turns a press and a release on the same row into a call
 * to the selection handler. Popup-trigger presses or releases go instead to the optional context
 * menu, along with the hovered value. Mouse motion keeps hoverIndex current, and getHoveredValue
 * and the cell renderer read it. pressedValue links a press to the release that follows it.
 */
package unnamed;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.UIManager;

public class ClickableList extends JList implements MouseListener, MouseMotionListener {
    public ContextMenu2 listener = null;
    private final ListScrollPane selectionHandler;
    private int hoverIndex = -1;
    private Object pressedValue = null;

    public ClickableList(ListScrollPane selectionHandler, int visibleRowCount, ListModel listModel) {
        // A null model is replaced by an empty DefaultListModel, so the list always starts with a
        // model.
        super(listModel == null ? new DefaultListModel() : listModel);
        this.selectionHandler = selectionHandler;
        setBackground(UIManager.getColor("org.garbefen.inputBg"));
        addMouseListener(this);
        addMouseMotionListener(this);
        setVisibleRowCount(visibleRowCount);
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
        setHoverIndex(-1);
    }

    public void mousePressed(MouseEvent e) {
        if (isEnabled()) {
            if (e.isPopupTrigger()) {
                pressedValue = null;
                dispatchMouse(e);
            } else {
                // Remembers the row under the press; while it is set, getHoveredValue gives null
                // for any other row, so dragging off the row cancels the click.
                pressedValue = getHoveredValue();
            }
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (isEnabled()) {
            if (e.isPopupTrigger())
                dispatchMouse(e);
            else {
                // The values are compared by identity, so the release must land on the same
                // element object that was pressed.
                if (pressedValue != null && getHoveredValue() == pressedValue)
                    selectionHandler.fire(pressedValue);
            }
            pressedValue = null;
        }
    }

    public void mouseMoved(MouseEvent e) {
        if (isEnabled()) {
            int x = e.getX(), y = e.getY();
            int index = locationToIndex(new Point(x, y));
            int l = getModel().getSize();
            // locationToIndex gives the nearest row even for a point below the last one, so the
            // last row also needs its cell bounds to contain the point. E.g. with 3 rows, a point
            // under the list gives index 2, and it is rejected.
            if (index >= 0 && index < l && (index != l - 1 || getCellBounds(index, index).contains(x, y)))
                setHoverIndex(index);
            else
                setHoverIndex(-1);
        }
    }

    private void setHoverIndex(int index) {
        // Repaints only when the row changes: the old row to clear its highlight, then the new row
        // to show it.
        if (index != hoverIndex) {
            int oldIndex = hoverIndex;
            hoverIndex = index;
            repaintIndex(oldIndex);
            repaintIndex(hoverIndex);
        }
    }

    private void repaintIndex(int index) {
        if (index == -1) return;
        int lastVis = getLastVisibleIndex();
        if (index >= getFirstVisibleIndex() && (lastVis == -1 || index <= getLastVisibleIndex())) {
            Point loc = indexToLocation(index);
            if (loc != null)
                repaint(loc.x, loc.y, getWidth(), getHeight());
        }
    }

    public void mouseDragged(MouseEvent e) {
        mouseMoved(e);
    }

    private void dispatchMouse(MouseEvent e) {
        if (listener == null) return;
        // Refreshes hoverIndex from the event point first, so the menu gets the row under the
        // pointer.
        mouseMoved(e);
        listener.showAt(this, e.getX(), e.getY(), hoverIndex == -1 ? null : getModel().getElementAt(hoverIndex));
    }

    public Object getHoveredValue() {
        Object obj = null;
        if (hoverIndex != -1) {
            // The model may have shrunk since hoverIndex was set, so an index out of range gives
            // null instead of an exception.
            try {
                obj = getModel().getElementAt(hoverIndex);
            } catch (IndexOutOfBoundsException e) {
            }
        }
        if (pressedValue != null && pressedValue != obj)
            obj = null;
        return obj;
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setBackground(UIManager.getColor(enabled ? "org.garbefen.inputBg" : "org.garbefen.outputBg"));
        // A disabled list also drops its selection, besides changing colour.
        if (!enabled) clearSelection();
    }
}
