/*
 * Connects one client session to its Swing windows. The constructor has the subclass build the
 * session through createNode and the view through createView, then registers this object with the
 * session. start() sets the session running, and each session event then arrives in onEvent, which
 * switches on the event type. onEvent creates the main window and record menu, adds tabs, shows
 * notices and dialogs, and closes windows down. The mainFrame, recordMenu and connectionClosed
 * fields are set by some events and read by later ones. Game nodes and messages get a separate
 * listener, and handleEvent holds the handling for event types 15 and 29 that come from such
 * objects.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Stack;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public abstract class ClientWindow implements GameEventListener {
    /**
     * Null until an event of type 86 builds the main window; disableOtherWindows and case 87 check
     * for null before using it.
     */
    private MainWindow mainFrame;
    private final ActionStore session;
    /**
     * Set by showDialog. Once true, case 87 disables the remaining windows instead of disposing
     * the main window, and shows no further dialog.
     */
    private boolean connectionClosed = false;
    private MenuBuilder recordMenu;
    /**
     * Holds the approval dialog that case 109 opens.
     */
    private final WindowHolder lock = new WindowHolder();
    /**
     * Attached to the game nodes announced by event 96 and the messages announced by event 120,
     * rather than attaching this window itself.
     */
    private final GameEventListener listener = new ClientWindowListener(this);
    
    public ClientWindow(String urlForm, String username, short port, StreamEndpoint client) {
        // Reads the long stored under the same Settings key that event 106 writes, so a value
        // saved in one session is passed to the next; it defaults to 0L.
        this(urlForm, username, port, client, Settings.get("Z}TC_?~D", 0L));
    }
    
    public ClientWindow(String urlForm, String username, short port, StreamEndpoint client, long cookie) {
        // Runs inside this superclass constructor, so a subclass's createNode and createView
        // execute before the subclass's own field initializers have run.
        session = createNode(urlForm, username, port, cookie, new SwingTaskQueue(), client);
        createView(session);
        session.addListener(this);
    }
    
    /**
     * Call only after construction; from here on, session events reach onEvent.
     */
    public void start() {
        session.start();
    }
    
    /**
     * Dispatches on event.type and casts event.source or event.data to the type each case expects.
     * Types with no case are ignored.
     */
    public void onEvent(Event event) {
        switch (event.type) {
        // Types 12 to 14 share one handler, which receives the event and the main window.
        case 12:
        case 13:
        case 14:
            ToolCommand.createBlockFor(event, mainFrame);
            break;
        case 15:
            // The source is the ActionItem of the room; the subclass builds its tab, which gets
            // the session, the main window and the record menu created by event 86.
            mainFrame.addTab(
                createStrategy((ActionItem)event.source, session, mainFrame, recordMenu), true);
            break;
        case 29:
            ToolCommand.createBlock(Messages.getFormattedObject(
                -903340603, Strings.getText("webHost")), 13, mainFrame);
            break;
        case 86:
            // Most later cases dereference mainFrame, so this event must come before them.
            mainFrame = new MainWindow(session);
            mainFrame.setVisible(true);
            mainFrame.initializeTabs();
            // Built after the main window exists; case 15 later passes it to createStrategy.
            recordMenu = createRecordMenu();
            // The event source is the own user: a change of its flags refreshes the menus.
            session.getCurrentUser().addListener(new ClientDisposeListener(this));
            break;
        case 87:
            // With a message in event.data, or after a closing dialog was already shown, the other
            // windows are only disabled. Otherwise the main window is disposed. For example, a
            // first 87 carrying a text disables the windows and then shows that text through
            // showDialog, which sets connectionClosed; a second 87 then only disables.
            if (connectionClosed || event.data != null) {
                disableOtherWindows();
            } else if (mainFrame != null)
                mainFrame.dispose();
            if (!connectionClosed && event.data != null) {
                showDialog(ToolCommand.createBlock((String)event.data,
                    14, null));
            }
            break;
        case 88:
            // The subclass gets the request along with the main window and the session.
            createPanel((PanelRequest)event.data,mainFrame,session);
            break;
        case 90:
            ((ActionItem)event.data).execute(this);
            break;
        case 91:
            ConsolePane.dispatch(event, mainFrame);
            break;
        case 93:
            showDialog(ToolCommand.createBlock((String)event.data,
                14, null));
            break;
        // An unflagged peer that is not in user list 0 and whose kind is below 3 is screened
        // first. If the main window disallows it, the request is rejected. If it is in user list
        // 1, it is accepted. In either case tab becomes null and no tab is opened.
        case 94: {
            Player tab = (Player)event.data;
            if (!tab.flagged
                    && !session.getUserList(0).containsItem(tab.peer)
                    && tab.peer.getKind() < 3) {
                // Rejection is checked before user list 1, so a disallowed peer is rejected even
                // if list 1 holds it.
                if (!mainFrame.isAllowed(tab.peer)) {
                    tab.reject();
                    tab = null;
                } else if (session.getUserList(1).containsItem(tab.peer)) {
                    tab.accept();
                    tab = null;
                }
            }
            // Reached for flagged, listed or higher-kind peers, and for screened peers that were
            // neither rejected nor accepted; the tab's flagged value is passed as the second
            // argument to addTab.
            if (tab != null)
                mainFrame.addTab(new TalkPanel(tab, session, mainFrame),
                    tab.flagged);
            break;
        }
        // The close adapter on the notice lets this window react when the user closes it.
        case 95:
            ToolCommand.createBlock(Messages.getString(-903340806),
                13, mainFrame)
                .addWindowListener(new ClientCloseAdapter(this));
            break;
        case 96:
            ((GameNode)event.data).addListener(listener);
            break;
        case 97:
            ToolCommand.createBlock(Messages.getString(2031923640),
                13, mainFrame);
            break;
        case 100:
            new HistoryWindow(mainFrame, (ArrayList)event.data, session);
            break;
        case 104: {
            final GameRecord record = (GameRecord)event.data;
            // Two-button dialog that offers the same pair of choice labels used by case 109; the
            // listener gets this window and the record.
            new ButtonDialog(Messages.getString(-903340640),
                Messages.getFormattedObject(2031923639,
                    record.formatProperty(MessageBundle.current())), 3,
                mainFrame, new String[] {
                    Messages.getString(1436228521),
                    Messages.getString(1436228522) },
                new RecordOpenListener(this, record));
            break;
        }
        case 105:
            showError((Throwable)event.data);
            break;
        case 106:
            // Stores the value under the key the short constructor reads at startup.
            Settings.put("Z}TC_?~D", ((Long)event.data).longValue());
            break;
        case 109: {
            // event.data must be a three-element array: [0] the ActionItem whose name fills the
            // text, [1] the RemoteGameObject handed to the listener, and [2] a Boolean.
            Object[] params = (Object[])event.data;
            final ActionItem remote = (ActionItem)params[0];
            final RemoteGameObject node = (RemoteGameObject)params[1];
            // The Boolean selects both the title key and the text key, so each approval state has
            // its own pair of messages.
            boolean approval = ((Boolean)params[2]).booleanValue();
            final String[] choices = { Messages.getString(1436228521),
                Messages.getString(1436228522) };
            lock.setWindow(new ButtonDialog(
                Messages.getString(approval ? -903340547 : -903340709),
                Messages.getFormattedObject(approval ? -903340488
                    : -903340487, remote.getName()),
                3, mainFrame, choices, new RemoteActionListener(this,
                    node)));
            break;
        }
        // Types 110 and 111 pick their text by isAppletMissing. Type 110 shows it over the main
        // window, while 111 shows it as a closing dialog with no owner.
        case 110:
            ToolCommand.createBlock(Messages.getFormattedObject(
                Messages.isAppletMissing() ? -903340475 : -903340476,
                Messages.getString(2031923656)),
                13, mainFrame);
            break;
        case 111:
            showDialog(ToolCommand.createBlock(Messages.getFormattedObject(
                Messages.isAppletMissing() ? -903340473 : -903340474,
                Messages.getString(2031923656)),
                14, null));
            break;
        // Both types only refresh the main window.
        case 112:
        case 113:
            mainFrame.refresh();
            break;
        case 120:
            ((AbstractMessage)event.data).addListener(listener);
            break;
        case 121:
            // The observer's tab comes from the subclass through createAction.
            mainFrame.addTab(createAction((RemoteObserver)event.data), true);
            break;
        case 127: {
            String userName = (String)event.data;
            ToolCommand.createBlock(Messages.getFormattedObject(
                2031923674, userName),
                14, mainFrame);
            break;
        }
        case 129:
            // updateAutoPlay runs whether or not the event carries a count.
            mainFrame.updateAutoPlay();
            // A match found: the countdown to its game.
            if (event.data != null)
                new CountdownDialog(mainFrame, ((Integer)event.data).intValue());
            break;
        }
    }
    
    public MainWindow getMainFrame() {
        return mainFrame;
    }
    
    /**
     * Handles events from the nodes and messages that listener is attached to. A type 15 from a
     * RemoteGameObject goes to handleMove only if the object has no parent. A type 15 from an
     * AbstractMessage goes to handleNode. Type 29 shows the same kind of notice as onEvent's case
     * 29, but with a different message key.
     */
    private void handleEvent(Event event) {
        Object object = event.source;
        switch (event.type) {
        case 15:
            if (object instanceof RemoteGameObject) {
                RemoteGameObject node = (RemoteGameObject)object;
                if (node.getParent() == null)
                    handleMove(node);
                // The break sits inside the instanceof block, so a RemoteGameObject, with or
                // without a parent, never reaches the AbstractMessage test.
                break;
            }
            if (object instanceof AbstractMessage)
                handleNode((AbstractMessage) object);
            break;
        case 29:
            ToolCommand.createBlock(Messages.getFormattedObject(
                2031923658, Strings.getText("webHost")), 13, mainFrame);
            break;
        }
    }
    
    public ActionStore getSession() {
        return session;
    }
    
    /**
     * Marks the connection closed before the dialog is attached, so later 87 events only disable
     * windows.
     */
    private void showDialog(ButtonDialog dialog) {
        connectionClosed = true;
        // disableOtherWindows skips any frame carrying this name, which leaves the closing dialog
        // usable.
        dialog.setName("bsYpZ5fJ");
        dialog.addWindowListener(new ClientWindowClosedAdapter(this));
        ToolCommand.attachTo(session, dialog);
    }
    
    /**
     * Walks each frame's component tree depth-first with a stack of component arrays instead of
     * recursion. Every component is disabled except the tab container itself; its children are
     * still pushed and disabled.
     */
    private void disableOtherWindows() {
        Stack stack = new Stack();
        // Covers every frame registered with the session's menu, except those named as the closing
        // dialog.
        Collection frames = ToolCommand.lookup(session).menu.getFrames();
        for (Iterator i = frames.iterator(); i.hasNext();) {
            JFrame frame = (JFrame)i.next();
            if (!"bsYpZ5fJ".equals(frame.getName()))
                stack.push(frame.getContentPane().getComponents());
        }
        // Null when no main window exists, in which case no component matches and all are
        // disabled.
        Component tabContainer = mainFrame == null ? null : mainFrame.getTabContainer();
        while (!stack.isEmpty()) {
            Component[] components = (Component[])stack.pop();
            for (int i = 0; i < components.length; i++) {
                if (components[i] != tabContainer)
                    components[i].setEnabled(false);
                if (components[i] instanceof Container)
                    stack.push(((Container)components[i]).getComponents());
            }
        }
    }
    
    /**
     * Prints the stack trace to standard error and also captures it into a character buffer for
     * the window text. An OutOfMemoryError gets only a short text with the admin address. Any
     * other error gets the trace, major and minor version, bugfix text, Java vendor and version,
     * and the admin address.
     */
    public static void showError(Throwable thrown) {
        thrown.printStackTrace();
        CharArrayWriter t = new CharArrayWriter();
        thrown.printStackTrace(new PrintWriter(t, true));
        ManagedFrame frame = new ManagedFrame(
            Messages.getString(1436228515));
        String body;
        if (thrown instanceof OutOfMemoryError) {
            body = Messages.getFormattedObject(-903340539, Strings
                .getText("adminEmail"));
        } else {
            String beta = Strings.getText("version.beta");
            String bugfix = Strings.getText("version.bugfix");
            // new Integer on these texts throws NumberFormatException if they are not decimal
            // numbers, and so does the bugfix text when beta is null. With a beta text, the third
            // version part is the bugfix text followed by the beta text, left as a string.
            Object[] args = new Object[] {
                t.toString(),
                new Integer(Strings.getText("version.major")),
                new Integer(Strings.getText("version.minor")),
                beta == null ? (Object)new Integer(bugfix) : bugfix + beta,
                System.getProperty("java.vendor"),
                System.getProperty("java.version"),
                Strings.getText("adminEmail") };
            body = Messages.getFormattedString(-903340779, args);
        }
        // The text area sits in a scroll pane that always shows the vertical scrollbar and never
        // the horizontal one.
        frame.getContentPane().add(
            new JScrollPane(new WrappedTextArea(body, 60),
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER));
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Subclass hooks. createNode and createView are called from the constructor, createRecordMenu
     * from event 86, createStrategy from 15, createPanel from 88 and createAction from 121.
     * handleMove and handleNode are called from handleEvent.
     */
    protected abstract void createPanel(PanelRequest list, ManagedFrame frame, ActionStore session);
    protected abstract RoomPanel createStrategy(ActionItem action, ActionStore session, MainWindow mainWindow, MenuBuilder commandPanel);
    protected abstract ActionStore createNode(String urlForm, String username, short port, long cookie, TaskQueue executor, StreamEndpoint client);
    protected abstract void handleMove(RemoteGameObject node);
    protected abstract void handleNode(AbstractMessage message);
    protected abstract MenuBuilder createRecordMenu();
    protected abstract ToolCommand createView(ActionStore store);
    protected abstract SeatPanel createAction(RemoteObserver observer);

    /**
     * Package-level accessors that give other classes in the package handleEvent and the private
     * fields.
     */
    static void handleEventOf(ClientWindow window, Event event) {
        window.handleEvent(event);
    }

    static MainWindow getAttachedWindow(ClientWindow window) {
        return window.mainFrame;
    }

    static ActionStore getSession(ClientWindow window) {
        return window.session;
    }
}
