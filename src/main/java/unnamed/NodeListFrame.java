/*
 * Shows a dialog listing, in collator order, the tree nodes whose property 28 is set, and keeps
 * that list current while it is open. The constructor walks the whole SgfTree once to fill the
 * sorted model and registers a forwarding listener as a filter on the tree. handleMessage adds or
 * removes a node when a type-28 move is added (event 0) or removed (event 1), and follows node
 * changes (event 7). dispose removes the filter again.
 */
package unnamed;

import java.awt.Component;
import java.util.Comparator;

public class NodeListFrame extends ButtonDialog2 {
    private final SgfTree game;
    private static final Comparator nodeComparator = new CollatorComparator();
    private final SortedListModel nodeSet = new SortedListModel(nodeComparator);
    private final ListScrollPane nodeTable = new ListScrollPane(
        new ChoiceRenderer(this), 3, new ItemAddListener(this),
        nodeSet);
    private final GameEventListener gameListener = new EventForwarder2(this);

    public NodeListFrame(SgfTree game, Component parent) {
        super(Messages.getString(1096335322), parent);
        this.game = game;
        addButton(Messages.getString(1436228518),
            new CloseListener2(this));
        // Registered before the initial walk, so nodes announced by events during construction
        // also reach the model.
        game.addFilter(gameListener);
        getMainComponent().add("xGrow=t,yGrow=t", nodeTable);
        for (TreeIterator ti = game.nodeIterator(); ti.hasNext(); ) {
            EntryStore node = ti.nextNode();
            if (node.getProperty(28) != null)
                nodeSet.add(node);
        }
        // Nodes are added one by one without refreshing; a single refresh after the walk updates
        // the list view.
        nodeSet.refresh();
        pack();
        setVisible(true);
    }
    
    /**
     * Removes the filter first so the tree stops sending events to this dialog.
     */
    public void dispose() {
        game.removeFilter(gameListener);
        super.dispose();
    }

    private void handleMessage(Event event) {
        switch (event.type) {
        // Only moves of type 28 change the set; other move types leave the list as it is.
        case 0:
            if (((Move)event.data).type == 28) {
                nodeSet.add((EntryStore)event.source);
                nodeSet.refresh();
            }
            break;
        case 1:
            if (((Move)event.data).type == 28) {
                nodeSet.remove(event.source);
                nodeSet.refresh();
            }
            break;
        // Selects the event's source node and then the node whose id is in event.data.
        case 7:
            nodeSet.select((EntryStore)event.source);
            nodeSet.select(game.getNodeById(((Integer)event.data).intValue()));
            break;
        }
    }

    protected String getWindowKey() {
        return "^Ict' 3E";
    }

    static SgfTree gameOf(NodeListFrame frame) {
        return frame.game;
    }

    static void handleMessageOf(NodeListFrame frame, Event event) {
        frame.handleMessage(event);
    }
}
