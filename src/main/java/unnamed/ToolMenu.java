/*
 * Builds the tool menu of a game view and lays out the view's panels around a scrolling node list.
 * buildMenu creates eight radio items with F-key accelerators and shared icons, plus optional
 * extra items. selectTool and setSelectedIndex keep the selected tool, the menu icon, the board
 * controller and both views in step, and dispatch event 0 with the new index. createPanel builds
 * the node list and calls layoutPanels, which rebuilds the host's children for the current
 * dividerMode. markTerritory and the label helpers write moves into the current node, and static
 * accessors expose private state to the package's listener classes.
 */
package unnamed;

import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.RepaintManager;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

public class ToolMenu extends EventSource2 {
    /**
     * -1 means no tool; otherwise an index 0 to 7 into toolItems.
     */
    private int selectedIndex = -1;
    /**
     * Negative values (-1, -2) are used when the layout is not forced vertical, and non-negative
     * ones (0 to 2) when it is. layoutPanels swaps between the two, saving each under its own
     * Settings key.
     */
    private int dividerMode = Settings.get("@zXY!iI_W*", -1);
    private final GameViewPanel host;
    private final BoardPanel boardView;
    private final SgfTree game;
    private final org.garbefen.go.Game boardModel;
    private NodeList nodeList;
    private Preferences2 splitPane;
    private JScrollPane scrollPane;
    /**
     * Last divider location seen in mode 0; set to -1 in every other mode.
     */
    private int dividerPosition;
    private PromptDialog pendingItem = null;
    /**
     * Static and built on the first buildMenu call, so all menus share one array. Entry 0 is the
     * plain stone, and tool i uses entry i + 1.
     */
    private static Icon[] toolIcons;
    private JRadioButtonMenuItem[] toolItems;
    private final JMenu menu = new JMenu(Messages.getString(-451068472));
    /**
     * Makes a layoutPanels call return at once while another one is still running.
     */
    private boolean updating = false;
    /**
     * Static, so every ToolMenu shares this one holder.
     */
    private static final WindowHolder sharedLock = new WindowHolder();
    private final GameEventListener boardListener = new HostListener(this);

    private final ActionListener actionListener = new NodeListActionListener(this);

    private final GameEventListener gameListener = new GameTreeListener(this);

    private final GameEventListener modelListener = new BoardModelListener(this);

    public ToolMenu(GameViewPanel host) {
        this.host = host;
        this.boardView = host.getBoardView();
        this.boardModel = host.getBoard();
        this.game = host.getGameState();
        game.addFilter(gameListener);
    }
    
    /**
     * Must run before selectTool can change menu items, since toolItems stays null until here.
     */
    public void buildMenu(JComponent[] extraComponents) {
        toolItems = new JRadioButtonMenuItem[8];
        menu.setHorizontalTextPosition(SwingConstants.LEFT);
        // With no tool selected this uses only the blank icon, so it does not need toolIcons yet.
        updateMenuIcon();
        if (toolIcons == null) {
            Icon bwStone = new StoneIcon(0, 0);
            // Nine entries, indexes 0 to 8. The letter icon shows the first character of the same
            // alphabet message that addLabelFromAlphabet uses.
            toolIcons = new Icon[] { bwStone, new StoneIcon(1, 4),
                    loadIcon("tool1.png", bwStone.getIconWidth()),
                    loadIcon("tool2.png", bwStone.getIconWidth()),
                    new StoneIcon(0, 0, 4, null),
                    new StoneIcon(0, 0, 8, null),
                    new StoneIcon(0, 0, 16, null),
                    new StoneIcon(0, 0, 2,
                        Messages.getString(-451068496).substring(0, 1)),
                    new StoneIcon(0, 0, 2,
                        Integer.toString(1)), };
        }
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < 8; i++) {
            StringTokenizer st;
            // Each tool's message key is 1639062481 + i, with fields split at "|". The first field
            // is the item text, and the rest, passed on through the same tokenizer, become the
            // tooltip lines. The message therefore needs at least two fields.
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(
                (st = new StringTokenizer(Messages.getString(
                1639062481 + i), "|")).nextToken());
            toolItems[i] = item;
            // Tools 0 to 7 map to F1 to F8.
            item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1 + i, 0));
            item.setSelected(false);
            item.setIcon(toolIcons[i + 1]);
            // Items 1 and 2 keep Swing's default disabled look; the others show the same icon when
            // disabled.
            if (i != 1 && i != 2)
                item.setDisabledIcon(toolIcons[i + 1]);
            item.setHorizontalTextPosition(SwingConstants.RIGHT);
            item.setToolTipText(toolTipHtml(st));
            group.add(item);
            menu.add(item);
            item.addItemListener(new ToolItemListener(this,i));
        }
        // A null entry adds a separator. Leading radio items join the tool group and get F-keys
        // continuing from F9 (VK_F1 + i + 8). After the first null or non-radio entry, the rest
        // are added plainly. For example, {radioA, radioB, null, x} gives F9, F10, a separator,
        // then x.
        if (extraComponents != null) {
            boolean normal = true;
            for (int i = 0; i < extraComponents.length; i++) {
                if (extraComponents[i] == null) {
                    menu.addSeparator();
                    normal = false;
                } else {
                    if (normal) {
                        if (extraComponents[i] instanceof JRadioButtonMenuItem) {
                            JRadioButtonMenuItem item = (JRadioButtonMenuItem)extraComponents[i];
                            group.add(item);
                            item.setAccelerator(KeyStroke.getKeyStroke(
                                KeyEvent.VK_F1 + i + 8, 0));
                        } else
                            normal = false;
                    }
                    menu.add(extraComponents[i]);
                }
            }
        }
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(menu);
        menuBar.setBorder(null);
        host.centerPanel.add("Before", menuBar);
        boardModel.addListener(modelListener);
        // The listener is invoked once with a null event right after it is registered; createPanel
        // does the same.
        modelListener.onEvent(null);
        // Index -1 sets up the board controller for the no-tool state.
        boardView.setController(createTreeAction(-1));
    }

    /**
     * -1 clears the item of the current tool; any other number selects that item. The index is
     * then stored through setSelectedIndex.
     */
    public void selectTool(int number) {
        if (toolItems != null) {
            if (number == -1) {
                if (selectedIndex != -1)
                    toolItems[selectedIndex].setSelected(false);
            } else
                toolItems[number].setSelected(true);
        }
        setSelectedIndex(number);
    }

    private void setSelectedIndex(int index) {
        // Returns early on an unchanged index, so repeated calls dispatch nothing.
        if (selectedIndex == index)
            return;
        selectedIndex = index;
        updateMenuIcon();
        if (index == -1)
            menu.setToolTipText(null);
        else
            menu.setToolTipText(toolTipHtml(new StringTokenizer(Messages
                .getString(1639062481 + index), "|")));
        // Selecting tool 2 turns navigation off on the host.
        if (index == 2)
            host.setNavigable(false);
        boardView.setController(createTreeAction(selectedIndex));
        // Both views are marked finished exactly while tool 2 is selected.
        host.getView(0).setFinished(index == 2);
        host.getView(1).setFinished(index == 2);
        // Listeners of this source get event 0 carrying the boxed new index.
        dispatch(0, new Integer(selectedIndex));
    }

    /**
     * Shows the blank button icon alone, or the selected tool's icon over it. Tool 0 shows the
     * icon of the board's current color, and any other tool shows entry index + 1, so index 4 uses
     * toolIcons[5].
     */
    private void updateMenuIcon() {
        ButtonAction blank = new ButtonAction(2);
        menu.setIcon(selectedIndex == -1 ?
            blank
            : new CompositeIcon(toolIcons[selectedIndex == 0 ? boardModel
            .getCurrentColor() : selectedIndex + 1], blank));
    }

    /**
     * Loads the image resource from the images package and scales it smoothly to a square of the
     * given side.
     */
    private ImageIcon loadIcon(String file, int iconSize) {
        return new ImageIcon(ResourceUtil.loadImage(
            "org/garbefen/go/swing/images/" + file).getScaledInstance(iconSize,
            iconSize, Image.SCALE_SMOOTH));
    }

    /**
     * Joins the remaining tokens with <br> inside one HTML paragraph; for example, tokens A, B and
     * C give <html><p>A<br>B<br>C</p></html>. At least one token must remain.
     */
    private String toolTipHtml(StringTokenizer st) {
        StringBuffer toolTip = new StringBuffer("<html><p>");
        for (;;) {
            toolTip.append(st.nextToken());
            if (!st.hasMoreTokens())
                break;
            toolTip.append("<br>");
        }
        toolTip.append("</p></html>");
        return toolTip.toString();
    }

    /**
     * Marks or unmarks with type-23 moves the stones of the target's color within the region
     * boardModel.reachableRegion returns. It returns true only if a move was added or removed. A
     * pass target leaves both lists empty, so the result is false.
     */
    public boolean markTerritory(org.garbefen.go.Point2 target, boolean mark) {
        EntryStore node = game.getCurrent();
        ArrayList addList = new ArrayList();
        ArrayList removeList = new ArrayList();
        if (target != org.garbefen.go.Point2.PASS) {
            int targetColor = boardModel.colorAt(target);
            // Gives up when the target's color is 2, or when the target is already in the
            // requested state: marked when marking, or unmarked when unmarking.
            if (targetColor == 2
                    || (node.findMove(23, target) != null) == mark)
                return false;
            // Points that already carry a type-23 move in the current node.
            HashSet stones = new HashSet();
            for (Iterator i = node.moves(); i.hasNext();) {
                Move move = (Move)i.next();
                if (move.type == 23)
                    stones.add(move.getPoint());
            }
            // The second argument is a one-bit mask for the opponent of the target's color, and
            // the existing marks are passed as the third.
            HashSet region = boardModel.reachableRegion(target,
                1 << org.garbefen.go.StoneUtils.opponent(targetColor), stones);
            for (Iterator i = region.iterator(); i.hasNext();) {
                org.garbefen.go.Point2 t = (org.garbefen.go.Point2)i.next();
                int tColor = boardModel.colorAt(t);
                // Points of any other color inside the region are skipped.
                if (tColor != targetColor)
                    continue;
                Move move = new Move(23, t);
                if (mark) {
                    if (!stones.contains(t))
                        addList.add(move);
                } else {
                    if (stones.contains(t))
                        removeList.add(move);
                }
            }
        }
        // Applied even when both lists are empty. The host is told of removals before additions.
        node.applyChanges(boardModel, addList, removeList);
        for (Iterator i = removeList.iterator(); i.hasNext();)
            host.onPropertyRemoved(node, (Move)i.next());
        for (Iterator i = addList.iterator(); i.hasNext();)
            host.onPropertyAdded(node, (Move)i.next());
        if (!addList.isEmpty() || !removeList.isEmpty())
            return true;
        return false;
    }

    /**
     * Uses the first letter of the alphabet message that no board label already has; for example,
     * with A and B in use, C is added. If every letter is taken, a message dialog is shown
     * instead.
     */
    private void addLabelFromAlphabet(org.garbefen.go.Point2 location) {
        HashSet labels = usedLabels();
        String alphabet = Messages.getString(-451068496);
        for (int i = 0; i < alphabet.length(); i++) {
            String label = alphabet.substring(i, i + 1);
            if (!labels.contains(label)) {
                host.fireNodeEvent(new Move(19, location, label));
                return;
            }
        }
        new MessageDialog2(Messages.getString(-451068493), host);
    }

    /**
     * Picks the smallest positive number not in use as a label; for example, with 1, 2 and 4 used,
     * the label is 3.
     */
    private void addLabelFromNumber(org.garbefen.go.Point2 location) {
        HashSet labels = usedLabels();
        String label;
        int i = 0;
        do {
            label = Integer.toString(++i);
        } while (labels.contains(label));
        host.fireNodeEvent(new Move(19, location, label));
    }

    /**
     * Collects the labels of the board points whose mark has bit 2 set.
     */
    private HashSet usedLabels() {
        HashSet labels = new HashSet();
        for (Iterator i = boardModel.pointIterator(); i.hasNext();) {
            org.garbefen.go.Point2 point = (org.garbefen.go.Point2)i.next();
            // Bit 2 of the mark tells whether a label is present, and only those points contribute
            // their label text.
            if ((boardView.getMarkAt(point) & 2) != 0)
                labels.add(boardView.getLabelAt(point));
        }
        return labels;
    }

    /**
     * Walks from the current node up through its parents, so the latest type-14 move at the point
     * wins. If no move is found, a message dialog is shown.
     */
    private void addLabelAtMove(org.garbefen.go.Point2 location) {
        for (EntryStore node = game.getCurrent(); node != null; node = node.parent) {
            for (Iterator i = node.moves(); i.hasNext();) {
                Move move = (Move)i.next();
                if (move.type == 14 && move.getPoint().equals(location)) {
                    int moveNumber = node.getMoveNumber();
                    String label;
                    // Numbers below 100 appear unchanged. Larger ones keep only the last two
                    // digits, padded to two: 57 gives "57", 105 gives "05", 123 gives "23".
                    if (moveNumber < 100)
                        label = Integer.toString(moveNumber);
                    else if (moveNumber % 100 < 10) {
                        label = new StringBuffer("0").append(
                            Integer.toString(moveNumber % 100)).toString();
                    } else
                        label = Integer.toString(moveNumber % 100);
                    host.fireNodeEvent(new Move(19, location, label));
                    return;
                }
                i.hasNext();
            }
        }
        new MessageDialog2(Messages.getString(-451068492), host);
    }
    
    /**
     * Builds the node list in a scroll pane that always shows both scrollbars, puts a
     * layout-toggle button in the corner, and lays out the panels for the first time.
     */
    public NodeList createPanel() {
        scrollPane = new JScrollPane(
            ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        nodeList = new NodeList(game, createPopupMenu());
        scrollPane.setViewport(new TiledViewport());
        scrollPane.setViewportView(nodeList);
        // Must be set before layoutPanels is called at the end, which casts host.getLayout() to
        // this type.
        host.setLayout(new DividerLayoutManager(this));
        // The node list gets the action listener only if the host is active at this point.
        nodeList.setActionListener(host.isActive() ? actionListener : null);
        boardModel.addListener(modelListener);
        modelListener.onEvent(null);
        host.addListener(boardListener);
        ButtonAction resizer = new ButtonAction(5);
        JButton toggleResize = new JButton(resizer);
        toggleResize.setToolTipText(Messages.getString(-451068471));
        toggleResize.addActionListener(new LayoutToggleListener(this));
        scrollPane.setCorner(ScrollPaneConstants.LOWER_RIGHT_CORNER,
            toggleResize);
        // The first layout is forced vertical unless the layout manager reports side by side.
        layoutPanels(!((DividerLayoutManager)host.getLayout()).isSideBySide());
        return nodeList;
    }
    
    /**
     * Clears the host, adds its four standard parts again, and then builds a split pane for
     * dividerMode. Re-adding a component moves it, since an AWT component has one parent. The
     * finally clause clears the updating flag even when an exception occurs.
     */
    private void layoutPanels(boolean forceVert) {
        if (updating)
            return;
        updating = true;
        try {
            host.removeAll();
            host.add(host.getCenterPanel());
            host.add(host.getInfoPanel());
            host.add(boardView);
            host.add(host.getControls());
            // For example, with forceVert and mode -1, the -1 is saved under one key and the
            // vertical mode is loaded from the other key, defaulting to 1. A later non-forced call
            // with mode 1 saves 1 and restores the saved negative value, defaulting to -1.
            if (forceVert) {
                if (dividerMode < 0) {
                    Settings.put("@zXY!iI_W*", dividerMode);
                    dividerMode = Settings.get("Zu<BcY/d", 1);
                }
            } else {
                if (dividerMode >= 0) {
                    Settings.put("Zu<BcY/d", dividerMode);
                    dividerMode = Settings.get("@zXY!iI_W*", -1);
                }
            }
            // Modes -1 and -2 split the node list against the controls, vertically or
            // horizontally. Mode 0 splits the board over the list, and mode 1 the controls over
            // the list. Mode 2 puts all four parts into a panel placed over the list.
            switch (dividerMode) {
            case -1:
            case -2:
                boardView.setBorder(null);
                splitPane = new Preferences2(this,
                    dividerMode == -2 ? JSplitPane.HORIZONTAL_SPLIT
                        : JSplitPane.VERTICAL_SPLIT, scrollPane, host
                        .getControls(), true);
                host.add(boardView);
                break;
            case 0:
                boardView.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
                splitPane = new Preferences2(this,
                    JSplitPane.VERTICAL_SPLIT, boardView, scrollPane, false);
                host.add(host.getControls());
                break;
            case 1:
                boardView.setBorder(null);
                splitPane = new Preferences2(this,
                    JSplitPane.VERTICAL_SPLIT, host.getControls(), scrollPane,
                    false);
                host.add(boardView);
                break;
            case 2:
                boardView.setBorder(null);
                // The left panel shares the host's layout manager instance.
                JPanel leftPanel = new JPanel(host.getLayout());
                leftPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
                leftPanel.setOpaque(false);
                leftPanel.add(host.getCenterPanel());
                leftPanel.add(host.getInfoPanel());
                leftPanel.add(boardView);
                leftPanel.add(host.getControls());
                splitPane = new Preferences2(this,
                    JSplitPane.VERTICAL_SPLIT, leftPanel, scrollPane, false);
                break;
            }
            host.add(splitPane);
            host.invalidate();
            // Queues the host with the RepaintManager so it is validated later.
            RepaintManager.currentManager(host).addInvalidComponent(host);
        } finally {
            updating = false;
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public JMenuItem getToolItem(int index) {
        return toolItems[index];
    }

    /**
     * Only mode 0 tracks the divider. A changed location schedules a revalidate, and in any other
     * mode the stored position is set to -1, so the next reading in mode 0 counts as a change.
     */
    private void updateDivider() {
        if (dividerMode == 0) {
            int newPosition = splitPane.getDividerLocation();
            if (newPosition != dividerPosition) {
                dividerPosition = newPosition;
                ((DividerLayoutManager)host.getLayout()).scheduleRevalidate();
            }
        } else
            dividerPosition = -1;
    }

    /**
     * Creates the board controller for the given tool index.
     */
    protected BoardRule createTreeAction(int toolIndex) {
        return new EditClickAction(this, toolIndex);
    }

    /**
     * Popup with two items; each item's listener gets this menu and the popup itself.
     */
    protected JPopupMenu createPopupMenu() {
        JPopupMenu menu = new JPopupMenu(Messages.getString(-451068466));
        JMenuItem deleteFuture = new JMenuItem(Messages.getString(-451068503));
        deleteFuture.addActionListener(new DeleteNodeListener(this,menu));
        menu.add(deleteFuture);
        JMenuItem navigate = new JMenuItem(Messages.getString(-451068467));
        navigate.addActionListener(new NavigateNodeListener(this,menu));
        menu.add(navigate);
        return menu;
    }

    /**
     * Package-level accessors that give the package's listener classes access to private state.
     */
    static NodeList nodeListOf(ToolMenu toolMenu) {
        return toolMenu.nodeList;
    }

    static GameViewPanel hostOf(ToolMenu toolMenu) {
        return toolMenu.host;
    }

    static ActionListener actionListenerOf(ToolMenu toolMenu) {
        return toolMenu.actionListener;
    }

    static int selectedIndexOf(ToolMenu toolMenu) {
        return toolMenu.selectedIndex;
    }

    static SgfTree gameOf(ToolMenu toolMenu) {
        return toolMenu.game;
    }

    static JRadioButtonMenuItem[] toolItemsOf(ToolMenu toolMenu) {
        return toolMenu.toolItems;
    }

    static org.garbefen.go.Game getGame(ToolMenu toolMenu) {
        return toolMenu.boardModel;
    }

    static Icon[] getToolIcons() {
        return toolIcons;
    }

    static void updateMenuIconOf(ToolMenu toolMenu) {
        toolMenu.updateMenuIcon();
    }

    static void setSelectedIndexOf(ToolMenu toolMenu, int index) {
        toolMenu.setSelectedIndex(index);
    }

    static int dividerModeOf(ToolMenu toolMenu) {
        return toolMenu.dividerMode;
    }

    /**
     * Returns the value it stored, as setPendingItemOf does.
     */
    static int setDividerModeOf(ToolMenu toolMenu, int dividerMode) {
        toolMenu.dividerMode = dividerMode;
        return dividerMode;
    }

    static void layoutPanelsOf(ToolMenu toolMenu, boolean forceVert) {
        toolMenu.layoutPanels(forceVert);
    }

    /**
     * Flips the given bits and returns the new mode; with bits 1, -1 becomes -2 and back again,
     * while 0 becomes 1.
     */
    static int toggleDividerModeOf(ToolMenu toolMenu, int bits) {
        return toolMenu.dividerMode ^= bits;
    }

    static WindowHolder getSharedLock() {
        return sharedLock;
    }

    static BoardPanel boardViewOf(ToolMenu toolMenu) {
        return toolMenu.boardView;
    }

    static PromptDialog pendingItemOf(ToolMenu toolMenu) {
        return toolMenu.pendingItem;
    }

    static PromptDialog setPendingItemOf(ToolMenu toolMenu, PromptDialog pendingItem) {
        toolMenu.pendingItem = pendingItem;
        return pendingItem;
    }

    static void addLabelFromAlphabetOf(ToolMenu toolMenu, org.garbefen.go.Point2 location) {
        toolMenu.addLabelFromAlphabet(location);
    }

    static void addLabelAtMoveOf(ToolMenu toolMenu, org.garbefen.go.Point2 location) {
        toolMenu.addLabelAtMove(location);
    }

    static void addLabelFromNumberOf(ToolMenu toolMenu, org.garbefen.go.Point2 location) {
        toolMenu.addLabelFromNumber(location);
    }

    static Preferences2 splitPaneOf(ToolMenu toolMenu) {
        return toolMenu.splitPane;
    }

    static void updateDividerOf(ToolMenu toolMenu) {
        toolMenu.updateDivider();
    }

    static JScrollPane scrollPaneOf(ToolMenu toolMenu) {
        return toolMenu.scrollPane;
    }
}
