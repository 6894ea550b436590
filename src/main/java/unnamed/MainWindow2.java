package unnamed;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

/** The main client window. */
public class MainWindow2 extends ClientWindow {
   /** The frame holding tabbed games. */
   private final WindowHolder pending = new WindowHolder();

   /** Constructs the window. */
   public MainWindow2(String title, String host, short port, StreamEndpoint sink)
   {
      super(title, host, port, sink);
   }

   /** Constructs the window. */
   public MainWindow2(String title, String host, short port,
                      StreamEndpoint sink, long wait)
   {
      super(title, host, port, sink, wait);
   }
   
   // ----- ClientWindow methods -------------------------------------------

   /** Creates a local game panel. */
   protected void createPanel(PanelRequest c,
      ManagedFrame mainFrame, ActionStore store)
   {
      new LocalGameWindow(c, mainFrame, store);
   }

   /** Creates the room panel. */
   protected RoomPanel createStrategy(ActionItem item, ActionStore store,
      MainWindow parentGUI, MenuBuilder mainMenu)
   {
      return new NewGameTask(item, store, parentGUI, mainMenu);
   }

   /** Creates the action store. */
   protected ActionStore createNode(String name, String version,
      short protoVersion, long cnxId, TaskQueue reporter, StreamEndpoint sink)
   {
      return new ArchiveFileStore(name, version, protoVersion, cnxId,
         reporter, sink);
   }

   /**
    * Opens a pane for a game. Games of the tabbed type with the first
    * player's colour share one tabbed frame; all others get their own
    * window.
    */
   protected void handleMove(RemoteGameObject go) {
      // The pane is initialized before it is placed in any frame.
      GameView tg = new GameView(getSession(), (GameRecordNode)go, getMainFrame());
      tg.initialize();
      // Only tabbed games with the first player's colour share a frame. It is reused while open,
      // and otherwise a new frame replaces the one held.
      if (go.type == AppConfig.TABBED_GAME &&
          go.getActiveProperty() == StoneColor.FIRST_PLAYER) {
         if (pending.isOpen()) {
            ((TabbedGameFrame)pending.getWindow()).addTab(tg);
         }
         else {
            pending.setWindow(new TabbedGameFrame(getMainFrame(), tg));
            // The tool command is attached only when the frame is created. Tabs added later rely
            // on that attachment.
            ToolCommand.attachTo(getSession(), pending.getWindow());
         }
      }
      else {
         // Every other game gets a window of its own.
         ContentWindow gw = new ContentWindow(-903340719,
            getMainFrame(), tg);
         ToolCommand.attachTo(getSession(), gw);
      }
   }

   /**
    * Opens a window for a message.
    */
   protected void handleNode(AbstractMessage r) {
      new GameWindow2(getSession(), r, getMainFrame());
   }

   /** Creates the menu builder for this window. */
   protected MenuBuilder createRecordMenu() { return new RecordLabelFormatter(getSession()); }

   /**
    * Creates the tool command for a store.
    */
   protected ToolCommand createView(ActionStore cnx) {
      return new GamePanelFactory(cnx);
   }

   /** Handles events that occur. */
   public void onEvent(Event e) {
      // The superclass handles every event first.
      super.onEvent(e);
      if (e.type == 86) {
         // When the event type is 86, the current bundle must be an AprilFoolsSettings, or the
         // cast throws ClassCastException.
         final AprilFoolsSettings aprilFools =
            (AprilFoolsSettings)MessageBundle.current();
         // Each event for which updateAprilFools returns true appends another separator and check
         // box to the first menu.
         if (aprilFools.updateAprilFools()) {
            final JCheckBoxMenuItem item =
               new JCheckBoxMenuItem("April Fools");
            // The check box starts in the stored active state.
            item.setState(aprilFools.getAprilFoolsActive());
            JMenu m = getMainFrame().getJMenuBar().getMenu(0);
            m.addSeparator();
            m.add(item);
            item.addActionListener(new AprilFoolsToggleListener(this, aprilFools, item));
         }
      }
   }

   /**
    * Creates a panel for a remote object.
    * @param so the object to create a panel for
    */
   protected SeatPanel createAction(RemoteObserver so) {
      // A null observer is rejected here, before a ViewFactory is built.
      if (so == null) throw new IllegalArgumentException();
      return new ViewFactory(this, getSession(), so);
   }
}
