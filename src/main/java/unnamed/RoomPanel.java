/*
 * Builds a room's tab: a header with the title, an invite card, sit and stand buttons and
 * inherited header widgets, a split of the subclass's view above the console, the player list and
 * an input row. The panel registers itself in the connection's panelsByRoom map and adds
 * roomListener and the view as room listeners. Room events arrive in handleMessage through
 * dispatch, which keeps the buttons, player list, topic and invite card current. Event type 16
 * undoes the tab, the map entry, the toolbar button and both listeners.
 */
package unnamed;

import java.awt.CardLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

// Panel for a chat room with its user list.
public abstract class RoomPanel extends LayoutPanel implements ActionListener {
    protected final ActionStore connection;
    private final MainWindow registry;
    private final MenuBuilder buttonBar;
    protected final ActionItem room;
    public final PlayerList playerList;
    private final MoveComparator messageLog = new MoveComparator();
    private final ConsolePane console;
    private final GameEventListener roomListener = new RoomEventListener(this);
    private final JButton sitButton;
    private final JButton standButton = new JButton(Messages.getString(-903340535));
    private final JButton chatRoomButton =
            new JButton(Messages.getString(1436228516));
    private WindowHolder inviteHolder;
    private final JPanel cardPanel = new JPanel(new CardLayout());
    private JButton inviteButton = new JButton(Messages.getString(-903340751));
    private final JLabel titleLabel;
    private final ContextMenu view;

    public RoomPanel(ActionItem room, ActionStore connection,
            MainWindow registry, MenuBuilder toolbar) {
        this.connection = connection;
        this.registry = registry;
        this.buttonBar = toolbar;
        setName(room.getName());
        // Registered in the connection's per-room map before the rest of the panel is built; the
        // type-16 branch removes the entry again.
        this.connection.panelsByRoom.put(room, this);
        console = new ConsolePane(connection, room, 100);
        room.addListener(roomListener);
        // The stand button's arrow icon is sized from the UI font height, and its text sits to the
        // left of the icon.
        standButton.setIcon(new ArrowIcon(UIManager.getInt("org.garbefen.fontH"),
                1));
        standButton.setHorizontalTextPosition(SwingConstants.LEFT);
        sitButton = new JButton(Messages.getString(-903340746));
        // Read-only rooms get both buttons disabled with no listeners, and only writable rooms put
        // the stand button on the toolbar.
        if (room.isReadOnly()) {
            sitButton.setEnabled(false);
            standButton.setEnabled(false);
        } else {
            sitButton.addActionListener(this);
            standButton.addActionListener(this);
            toolbar.addComponent(standButton);
        }
        chatRoomButton.addActionListener(this);
        this.room = room;
        add("xGrow=t,xSpan=2", headerPanel);
        headerPanel.add("xGrow=t",
                titleLabel = new JLabel(room.getName(), SwingConstants.LEFT));
        {
            Font base = titleLabel.getFont();
            // Highlighted rooms show their title in bold.
            if (room.isHighlighted())
                titleLabel.setFont(base.deriveFont(Font.BOLD));
        }
        // Card "1" is an empty label and card "2" the invite button; refreshVisibility shows one
        // or the other.
        headerPanel.add("xGrow=f", cardPanel);
        cardPanel.add("1", new JLabel());
        cardPanel.add("2", inviteButton);
        headerPanel.add(sitButton);
        headerPanel.add(standButton);
        headerPanel.add(headerWidget);
        headerPanel.add(actionButton);
        actionButton.addActionListener(this);
        // The subclass builds the view with flags 0, and it listens to the room until the type-16
        // teardown.
        view = createView(0);
        room.addListener(view);
        JSplitPane split =
                new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, view, console);
        // Extra height is split evenly between the view and the console.
        split.setResizeWeight(0.5);
        split.setOneTouchExpandable(true);
        add("x=0,xGrow=t,yGrow=t,xSpan=1", split);
        // Seeded with the room's current users; event types 19 and 20 then add and remove users
        // one by one.
        playerList = new PlayerList(connection, room.getUsers().values());
        add("xGrow=f", playerList);
        JPanel inputPanel = new JPanel(new TableLayout());
        add("x=0,yGrow=f,xSpan=2,xGrow=t", inputPanel);
        inputPanel.add("xGrow=t", console.getInput());
        inputPanel.add("xGrow=f", chatRoomButton);
        // Runs after the layout is complete, so the topic and the invite card reflect the room as
        // built.
        showTopic();
        refreshVisibility();
    }

    public boolean closesWhenRestricted() { return false; }

    protected abstract ContextMenu createView(int flags);

    public void close() {
        room.close();
    }

    private void handleMessage(Event e) {
        switch (e.type) {
        case 17:
            // Identity comparison: only markers from other users fire event 65537.
            if (((Marker2)e.data).identifier != connection.getCurrentUser()) {
                fireEvent(65537);
            }
            break;

        case 19:
            playerList.addUser((Identifier) e.data);
            break;

        case 20:
            playerList.removeUser((Identifier) e.data);
            break;

        // Type 78 rereads the read-only state and the name; removing each listener before adding
        // it leaves exactly one registration however often this runs.
        case 78:
            sitButton.setEnabled(! room.isReadOnly());
            if (room.isReadOnly()) {
                buttonBar.removeComponent(standButton);
                standButton.setEnabled(false);
            } else {
                sitButton.removeActionListener(this);
                sitButton.addActionListener(this);
                standButton.removeActionListener(this);
                standButton.addActionListener(this);
                buttonBar.addComponent(standButton);
            }
            titleLabel.setText(room.getName());
            break;

        case 80:
            showTopic();
            break;

        case 81:
            refreshVisibility();
            break;

        // Teardown for a closed room: drops the tab, the map entry, the toolbar button and both
        // room listeners.
        case 16:
            registry.removeTab(this);
            connection.panelsByRoom.remove(room);
            buttonBar.removeComponent(standButton);
            room.removeListener(roomListener);
            room.removeListener(view);
            break;

        case 12:
        case 13:
        case 14:
            // Types 12 to 14 are all passed to ToolCommand.createBlockFor with this panel.
            ToolCommand.createBlockFor(e, this);
            break;

        default:
            break;
        }
    }

    /**
     * inviteHolder doubles as the marker that the invite listener is attached, so the listener is
     * added only once per switch to owner. Removing a listener that is not attached does nothing
     * in Swing.
     */
    private void refreshVisibility() {
        // Members of the room see the invite button (the last card); everyone else sees the empty
        // first card.
        if (room.getMembers().contains(connection.getCurrentUser())) {
            ((CardLayout) cardPanel.getLayout()).last(cardPanel);
            if (inviteHolder == null) {
                inviteHolder = new WindowHolder();
                inviteButton.addActionListener(this);
            }
        } else {
            ((CardLayout) cardPanel.getLayout()).first(cardPanel);
            inviteHolder = null;
            inviteButton.removeActionListener(this);
        }
    }

    private void showTopic() {
        String topic = room.getTopic();
        // An empty topic adds nothing to the console.
        if (topic.length() > 0)
            console.appendText(topic, 1, true);
    }


    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == sitButton) {
            // Sitting is handled by the ToolCommand looked up for this connection.
            ToolCommand.lookup(connection).build(connection, room, this);
        } else if (source == standButton) {
            buttonBar.rebuildMenu(standButton, room);
        } else if (source == chatRoomButton) {
            ResourceUtil.showHelp("main.html#chatRoom");
        } else if (source == actionButton) {
            // Closing only calls room.close; the panel's own cleanup happens in the type-16 branch
            // of handleMessage.
            close();
        } else if (source == inviteButton) {
            // inviteHolder is non-null whenever this listener is attached, because
            // refreshVisibility sets both together.
            inviteHolder.setWindow(new EntryDialog(connection, room, this));
        }
    }

    public String describe() {
        // The leading "1" sets room descriptions apart from SeatPanel's, which start with "0".
        return "1 " + room.getName();
    }

    /**
     * Static bridge that lets other package classes feed events into the private handleMessage.
     */
    static void dispatch(RoomPanel panel, Event event) {
        panel.handleMessage(event);
    }
}
