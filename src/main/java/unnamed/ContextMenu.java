/*
 * Lists game nodes from a registry in a sorted model, with a context menu to open a node, pick the
 * sort mode and, for users of kind 4 or more, toggle node flags or open a properties dialog.
 * Events from the registry and from each listed node add, remove and update entries through
 * onEvent. Opening an object records this panel in the host's shared openers map, keyed by object
 * id, so later type 15 events and removals know which panel opened which object. Subclasses get
 * onEvicted for released tree nodes, and the static bridges at the end expose the private handlers
 * to other classes in the package.
 */
package unnamed;

import java.util.Collection;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.ListCellRenderer;

public abstract class ContextMenu extends ListScrollPane implements GameEventListener {
    /**
     * Bit flags from the constructor; mode & 5 picks the list kind, and bit 1 alone disables sort
     * mode 2.
     */
    private final int mode;
    private final ContextMenu2 menu;
    private final JMenuItem openItem;
    private final JMenuItem mode1Item;
    private final JMenuItem mode3Item;
    private final JMenuItem mode2Item;
    private final JMenuItem mode0Item;
    private final JCheckBoxMenuItem lockItem;
    private final JCheckBoxMenuItem muteItem;
    private final JCheckBoxMenuItem hideItem;
    private final JMenuItem propertiesItem;
    /**
     * Captured once at construction; its kind decides whether the admin items exist and whether
     * openTarget may ask before opening a private game.
     */
    private Identifier currentUser;
    private SortedListModel model;
    private final BaseEndpoint registry;
    /**
     * Its openers map is shared, so several panels may see the same object while only the recorded
     * opener releases or closes it.
     */
    protected final ActionStore host;

    public ContextMenu(BaseEndpoint registry, ActionStore host, int mode, ListCellRenderer listcellrenderer) {
        super(listcellrenderer, 2, null, null, false);
        this.registry = registry;
        registry.addListener(this);
        this.host = host;
        // the sort mode is stored separately for each list kind (mode & 5)
        int listKind = mode & 5;
        // Kind 0 gets 0 as the comparator's second argument and every other kind gets 3; e.g. mode
        // 6 gives kind 6 & 5 = 4, so the key ends in 4 and the argument is 3.
        MoveComparator sorter = new MoveComparator(new StringBuffer().append("v7Sc6C\\)").append(listKind).toString(), listKind == 0 ? 0 : 3);
        this.model = new SortedListModel(sorter);
        this.setModel(this.model);
        this.mode = mode;
        this.addListener(this);
        this.menu = new TableRowEditor(this);
        this.setContextMenu(this.menu);
        ActionForwarder actionForwarder = new ActionForwarder(this);
        openItem = new JMenuItem(Messages.getString(-903340708));
        menu.add(openItem);
        openItem.addActionListener(actionForwarder);
        menu.addSeparator();
        ButtonGroup modeGroup = new ButtonGroup();
        // Radio buttons are preselected from the mode the comparator reports, which may differ
        // from the value passed above.
        int curMode = sorter.getSortMode();
        mode1Item = new JRadioButtonMenuItem(Messages.getString(-903340595));
        modeGroup.add(mode1Item);
        mode1Item.setSelected(curMode == 1);
        mode1Item.addActionListener(actionForwarder);
        mode3Item = new JRadioButtonMenuItem(Messages.getString(-903340591));
        modeGroup.add(mode3Item);
        mode3Item.setSelected(curMode == 3);
        mode3Item.addActionListener(actionForwarder);
        mode0Item = new JRadioButtonMenuItem(Messages.getString(-903340653));
        modeGroup.add(mode0Item);
        mode0Item.setSelected(curMode == 0);
        // Items go into the menu in the order 0, 3, 1, 2, not the order they were built in.
        menu.add(mode0Item);
        mode0Item.addActionListener(actionForwarder);
        // Mode 0 is offered only for kind 0 lists, matching the comparator argument chosen above.
        mode0Item.setEnabled((mode & 5) == 0);
        menu.add(mode3Item);
        menu.add(mode1Item);
        mode2Item = new JRadioButtonMenuItem(Messages.getString(-903340592));
        modeGroup.add(mode2Item);
        mode2Item.setSelected(curMode == 2);
        mode2Item.setEnabled((mode & 1) == 0);
        menu.add(mode2Item);
        mode2Item.addActionListener(actionForwarder);
        currentUser = host.getCurrentUser();
        // Lock, mute, hide and properties exist only for kind 4 or more; for other users these
        // fields stay null, so updateState checks before touching them.
        if (currentUser.getKind() >= 4) {
            menu.addSeparator();
            lockItem = new JCheckBoxMenuItem(Messages.getString(-903340484));
            menu.add(lockItem);
            lockItem.addActionListener(actionForwarder);
        } else {
            lockItem = null;
        }
        if (currentUser.getKind() >= 4) {
            muteItem = new JCheckBoxMenuItem(Messages.getString(-903340483));
            menu.add(muteItem);
            muteItem.addActionListener(actionForwarder);
            menu.addSeparator();
            menu.add(hideItem = new JCheckBoxMenuItem(Messages.getString(-903340673)));
            hideItem.addActionListener(actionForwarder);
            menu.addSeparator();
            menu.add(propertiesItem = new JMenuItem(Messages.getString(-903340584)));
            propertiesItem.addActionListener(actionForwarder);
        } else {
            propertiesItem = null;
            muteItem = null;
            hideItem = null;
        }
    }

    /**
     * Finds the clicked item by reference; the node is the menu's context, and the flag items act
     * on it only after updateState enabled them for a RemoteGameObject.
     */
    private void handleAction(Object obj) {
        GameNode node = (GameNode) menu.getContext();
        if (obj == openItem) {
            openTarget(node);
        } else if (obj == mode3Item) {
            setMode(3);
        } else if (obj == mode1Item) {
            setMode(1);
        } else if (obj == mode2Item) {
            setMode(2);
        } else if (obj == mode0Item) {
            setMode(0);
        } else if (obj == lockItem) {
            node.setFlag16(lockItem.isSelected());
        } else if (obj == muteItem) {
            node.setFlag8(muteItem.isSelected());
        } else if (obj == hideItem) {
            node.setFlag2048(hideItem.isSelected());
        } else if (obj == propertiesItem) {
            // The confirmation text shows the node's type and the name of its pointColor property;
            // the CommandListener receives the node to act on the answer.
            new ButtonDialog(Messages.getString(-903340724),
                    Messages.getFormattedString(-903340636,
                            new Object[]{MessageBundle.current().format(node.type),
                                    node.getProperty(node.type.pointColor).name}),
                    3, this,
                    new String[]{Messages.getString(1436228521), Messages.getString(1436228510)},
                    new CommandListener(this, node));
        }
    }

    /**
     * Changes the shared comparator's mode, then resorts at once so the list reflects it without
     * waiting for another change.
     */
    private void setMode(int i) {
        ((MoveComparator) model.getComparator()).setSortMode(i);
        model.sort();
    }

    /**
     * Events whose source is this panel carry the object to open in data; other events go by type,
     * some naming the node as source and types 57 to 59 carrying it in data.
     */
    public void onEvent(Event event) {
        if (event.source == this) {
            openTarget((GameObject) event.data);
        } else {
            switch (event.type) {
                case 15:
                    // Only the panel recorded as opener drops the openers entry, so other panels
                    // listening to the same node leave it alone.
                    if (event.source != registry) {
                        GameNode node = (GameNode) event.source;
                        if (host.openers.get(new Integer(((GameObject) node).id)) == this) {
                            host.openers.remove(new Integer(((GameObject) node).id));
                            if (node instanceof TreeNodeBase) {
                                onEvicted((TreeNodeBase) node);
                            }
                        }
                    }
                    break;

                case 22:
                    // Type 22 from the registry itself is ignored; from a node it removes that
                    // node from the list without unregistering from it.
                    if (event.source != registry) {
                        model.remove((GameNode) event.source);
                    }
                    break;

                case 38:
                case 40:
                    addEntry((GameNode) event.source);
                    break;

                case 42:
                    model.update((GameNode) event.source);
                    break;

                case 57:
                    addEntry((GameNode) event.data);
                    break;

                case 58:
                    removeEntry((GameNode) event.data);
                    break;

                case 59:
                    model.update((GameNode) event.data);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The node is listened to only when model.add reports true.
     */
    private void addEntry(GameNode node) {
        if (model.add(node)) {
            node.addListener(this);
        }
    }

    /**
     * Null is ignored; after removal the node is closed only if this panel is recorded as its
     * opener.
     */
    private void removeEntry(GameNode node) {
        if (node == null) {
            return;
        }
        model.remove(node);
        node.removeListener(this);
        if (host.openers.get(new Integer(((GameObject) node).id)) == this) {
            node.close();
        }
    }

    private void openTarget(GameObject gameobject) {
        if (currentUser.getKind() >= 4 && (gameobject instanceof RemoteGameObject)) {
            RemoteGameObject remote = (RemoteGameObject) gameobject;
            // A private game (flag 2) that the user does not play in
            if (remote.isFlag2()
                    && remote.propertyTypeOf(host.getCurrentUser()) == null) {
                new ButtonDialog(Messages.getString(-903340724),
                        Messages.getString(-903340468), 3, null,
                        new String[]{Messages.getString(1436228521), Messages.getString(1436228510)},
                        new CommandActionListener2(this, remote));
                return;
            }
        }
        activate(gameobject);
    }

    /**
     * An open object is raised; a busy one is left as is; otherwise this panel registers as
     * listener and opener before open(), so any events it raises reach this panel, and an
     * ItemRemover task is queued for it.
     */
    private void activate(GameObject gameobject) {
        if (gameobject.isOpen()) {
            gameobject.bringToFront();
        } else if (!gameobject.isBusy()) {
            gameobject.addListener(this);
            host.openers.put(new Integer(gameobject.id), this);
            gameobject.open();
            host.addTask(new ItemRemover(this, gameobject));
        }
    }

    /**
     * Given a node or null through refreshState: open and properties need any node, while the flag
     * items need a RemoteGameObject and show its current flags.
     */
    private void updateState(GameNode node) {
        boolean flag = node != null;
        openItem.setEnabled(flag);
        if (propertiesItem != null) {
            propertiesItem.setEnabled(flag);
        }
        boolean flag1 = flag && (node instanceof RemoteGameObject);
        if (lockItem != null) {
            lockItem.setEnabled(flag1);
            if (flag1) {
                lockItem.setSelected(node.isFlag16());
            }
        }
        if (muteItem != null) {
            muteItem.setEnabled(flag1);
            // hideItem is created together with muteItem, so the single null check covers both.
            hideItem.setEnabled(flag1);
            if (flag1) {
                muteItem.setSelected(node.isFlag8());
                hideItem.setSelected(node.isFlag2048());
            }
        }
    }

    /**
     * Called when a type 15 event releases a tree node this panel had opened, after its openers
     * entry is removed.
     */
    protected abstract void onEvicted(TreeNodeBase node);

    @Override
    public void addNotify() {
        registry.addListener(this);
        for (GameNode node : (Collection<GameNode>) registry.getObjects().values()) {
            addEntry(node);
        }
        model.sort();
        super.addNotify();
    }

    @Override
    public void removeNotify() {
        registry.removeListener(this);
        for (GameNode node : (Iterable<GameNode>) model) {
            removeEntry(node);
        }
        super.removeNotify();
    }

    /**
     * Static bridges let other classes in the package reach the private handlers.
     */
    static void dispatchAction(ContextMenu panel, Object source) {
        panel.handleAction(source);
    }

    static void activateTarget(ContextMenu panel, GameObject target) {
        panel.activate(target);
    }

    static void refreshState(ContextMenu panel, GameNode node) {
        panel.updateState(node);
    }
}
