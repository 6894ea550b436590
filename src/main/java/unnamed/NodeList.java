package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

/**
 * The tree of a game as a grid of StoneWidgets: one column per depth, the first child of a node
 * continues its row and every further variation starts a new row below all rows used so far.
 * A click on a node goes to the action listener (node as source); each widget has the popup menu.
 */
public class NodeList extends JComponent implements GameEventListener {
    private final SgfTree tree;
    private final JPopupMenu popupMenu;
    private ActionListener actionListener = null;
    /** ElementState of each node shown, by node. */
    private HashMap states = new HashMap();
    private final int cellSize = UIManager.getInt("org.garbefen.fontH") * 2;
    private int rows;
    private int columns;

    public NodeList(SgfTree tree, JPopupMenu popupMenu) {
        this.tree = tree;
        this.popupMenu = popupMenu;
        setLayout(null);
        rebuild();
    }

    public void addNotify() {
        tree.addFilter(this);
        rebuild();
        super.addNotify();
    }

    public void removeNotify() {
        tree.removeFilter(this);
        super.removeNotify();
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
        for (Iterator i = states.values().iterator(); i.hasNext();)
            ((ElementState) i.next()).host.setActionListener(listener);
    }

    /** Children added (5), reordered (4) or removed (6) lay the tree out again; 7 shows the current node. */
    public void onEvent(Event event) {
        if (event.type == 4 || event.type == 5 || event.type == 6)
            rebuild();
        else if (event.type == 7)
            showCurrent();
    }

    private void rebuild() {
        HashMap old = states;
        states = new HashMap();
        rows = 0;
        columns = 0;
        place(tree.root, null, 0, 0, old);
        for (Iterator i = old.values().iterator(); i.hasNext();)
            remove(((ElementState) i.next()).component);
        setPreferredSize(new Dimension(columns * cellSize, rows * cellSize));
        revalidate();
        repaint();
        showCurrent();
    }

    /**
     * Lays out the node and its branch; links are made after the children so that the flags they
     * set on their parent take effect in the parent's own linkTo.
     */
    private void place(EntryStore node, ElementState parent, int row, int column, HashMap old) {
        ElementState state = (ElementState) old.remove(node);
        if (state == null) {
            state = new ElementState(new StoneWidget(node, actionListener));
            state.host.setPopupMenu(popupMenu);
            state.component = state.host;
            add(state.component);
        }
        states.put(node, state);
        state.rowIndex = row;
        state.columnIndex = column;
        state.level = parent == null ? row : parent.rowIndex;
        state.component.setBounds(column * cellSize, row * cellSize, cellSize, cellSize);
        if (row >= rows)
            rows = row + 1;
        if (column >= columns)
            columns = column + 1;
        for (int i = 0; i < node.getChildCount(); i++)
            place(node.getChild(i), state, i == 0 ? row : rows, column + 1, old);
        if (parent == null)
            state.host.linkTo(-1, null);
        else
            state.host.linkTo(row - parent.rowIndex, parent.host);
    }

    private void showCurrent() {
        ElementState state = (ElementState) states.get(tree.getCurrent());
        if (state != null)
            scrollRectToVisible(state.component.getBounds());
    }

    /** The part of a link between a parent and a variation more than one row below it. */
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(Color.black);
        g2.setStroke(new BasicStroke(2));
        for (Iterator i = states.values().iterator(); i.hasNext();) {
            ElementState state = (ElementState) i.next();
            if (state.rowIndex - state.level > 1) {
                int x = (state.columnIndex - 1) * cellSize + cellSize / 2;
                int y = (state.rowIndex - 1) * cellSize + cellSize / 2;
                g2.drawLine(x, (state.level + 1) * cellSize - 2, x, y);
                g2.drawLine(x, y, state.columnIndex * cellSize, state.rowIndex * cellSize);
            }
        }
    }
}
