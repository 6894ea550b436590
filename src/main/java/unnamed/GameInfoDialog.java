/*
 * Shows one user's profile in a tabbed dialog: a profile tab, a tab listing that user's games, and
 * a chart tab. When the profile is the viewer's own, its fields can be edited and saved; a viewer
 * whose user kind is 4 or more sees extra controls and can switch to editing. The constructor
 * builds the layout from the `editable` and `hostRights` flags, registers on the entry and its
 * identifier, and asks the connection for the user's data. Incoming events go through `onEvent`,
 * which refreshes the fields, seat boxes, game list and chart. Saving runs through `submit`,
 * `validateInput`, `saveChanges` and then `dispose`, which releases the entry and removes the
 * listeners.
 */
package unnamed;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

public abstract class GameInfoDialog extends ButtonDialog2 implements GameEventListener, java.awt.event.ActionListener, java.awt.event.ItemListener, Runnable {
   /**
    * True while the profile fields accept input. It starts true only when the entry is the
    * viewer's own and the current user is not highlighted, and the edit button sets it later.
    */
   private boolean editable;
   /**
    * True when a non-owner whose kind is 4 or more is viewing. It adds the password, type, private
    * and flag controls and the edit button, and it is cleared once that button switches to
    * editing.
    */
   private boolean hostRights = false;
   private final PanelRequest entry;
   /**
    * Persisted filter flag. When it is true, the game list keeps only games whose board state is
    * special.
    */
   private boolean restrictToEligible = Settings.get("^sX>,]Rd", false);
   /**
    * The password fields exist only when `editable` or `hostRights` holds. Otherwise both are
    * null, and the null check on this field decides which components the edit button unlocks.
    */
   private final JPasswordField passwordField;
   private final JPasswordField confirmPasswordField;
   private final CommandField nameField;
   private final CommandField subjectField;
   private final CommandField summaryField;
   private final CommandField userField;
   private final CommandField dateField;
   private final CommandField timeField;
   /**
    * Non-null only when the entry has a history. Its expiry date is read from the last history
    * element.
    */
   private final CommandField expiresField;
   private final ChartComponent gamePanel;
   private final ActionStore connection;
   private final NotesArea notesArea;
   private final CardLayout cardLayout = new CardLayout();
   private final JComboBox levelComboBox = new JComboBox();
   private final JLabel statusLabel = new JLabel("", SwingConstants.CENTER);
   private final JCheckBox ratedCheckBox;
   private final JCheckBox flagCheckBox;
   /**
    * Three seat boxes, created only when the entry is not the viewer's own. They stay null
    * otherwise, which `addNotify` checks before it registers on the user lists.
    */
   private JCheckBox[] seatCheckBoxes;
   private final JCheckBox privateCheckBox;
   /**
    * Summary text formatted at construction. `itemStateChanged` puts it back into the summary
    * field when the rated box is ticked again.
    */
   private String summaryText;
   private final ContextMenu2 popupMenu = new ToolbarStateRenderer(this);
   private final JRadioButtonMenuItem firstRadio;
   private final JRadioButtonMenuItem secondRadio;
   private final JMenuItem openMenuItem;
   private final JComboBox typeComboBox;
   private final JMenuItem archiveMenuItem;
   private final ActionMenu moveUpItem;
   private final ActionMenu moveDownItem;
   private final GameListModel gameList;
   private final GameRecordComparator viewSettings;
   private final ScaledImagePanel boardPreview;
   /**
    * Source of game records, delivered by event 35. It is null until then, and `applyFilter`
    * clears the list while it is null.
    */
   private KeyedObjectSet gameSource;
   /**
    * Set first in `dispose`, so that a game source arriving afterwards only unregisters this
    * dialog and does not fill the list.
    */
   private boolean disposed;
   private JButton okButton;
   private JButton cancelButton;
   private JButton editButton;
   /**
    * Clicking `primaryButton` or `alternateButton` validates, saves and closes. `primaryButton` is
    * the owner's first button or the former edit button; `alternateButton` is the first button of
    * the unsaved-changes dialog.
    */
   private JButton primaryButton;
   private JButton alternateButton;
   /**
    * Holds the unsaved-changes confirmation dialog that `submit` opens.
    */
   private WindowHolder pendingDialogs = new WindowHolder();
   final java.awt.event.MouseAdapter hintMouseListener = new SubjectMouseAdapter(this);

   /**
    * Dispatches on the numeric event type. Types 6 and 7 come from the three user lists, 34
    * carries chart values, 35 delivers the game source, and 36 and 37 add or remove a single game.
    */
   public void onEvent(Event event) {
      switch(event.type) {
      case 0:
         // Skipped while editing, so that a server update does not overwrite what the user is
         // typing.
         if (!this.editable) {
            this.refreshFields();
         }
         break;
      case 6:
      case 7:
         // Each seat box is ticked when its user list with the same index contains this
         // identifier.
         for(int i = 0; i < this.seatCheckBoxes.length; ++i) {
            this.seatCheckBoxes[i].setSelected(this.connection.getUserList(i).containsItem(this.entry.identifier));
         }
         break;
      case 32:
         this.refreshDetails();
         break;
      case 33:
         this.toFront();
         break;
      case 34:
         this.gamePanel.setValues((short[])event.data);
         break;
      case 35:
         this.gameSource = (KeyedObjectSet)event.source;
         if (this.disposed) {
            this.gameSource.removeListener(this);
         } else {
            this.applyFilter(this.restrictToEligible);
         }
         break;
      case 36:
         this.addIfVisible((GameRecord)event.data);
         break;
      case 37:
         this.gameList.remove(event.data);
      }

   }

   public Dimension getNaturalSize() {
      Dimension size = super.getNaturalSize();
      java.awt.Insets insets = this.getInsets();
      // keep the content area at least 4:3 (width to height)
      int minHeight = (size.width - (insets.left + insets.right)) * 3 / 4 + (insets.top + insets.bottom);
      // With a natural width of 420, side insets of 10 each and vertical insets totalling 30, the
      // minimum height is (420 - 20) * 3 / 4 + 30 = 330. A shorter height is raised to that.
      if (size.height < minHeight) {
         size.height = minHeight;
      }

      return size;
   }

   /**
    * Applies the same board-state test as `applyFilter` to a single newly announced game, so that
    * added games respect the active filter.
    */
   private void addIfVisible(GameRecord game) {
      if (!this.restrictToEligible || game.getBoardState().isSpecial()) {
         this.gameList.add(game);
      }

   }

   /**
    * Routes clicks from the popup menu items, the sort radio buttons and the dialog buttons. The
    * sort radios set order 0 or 1 on the shared comparator and re-sort the list.
    */
   public void actionPerformed(ActionEvent event) {
      Object source = event.getSource();
      if (source == this.openMenuItem) {
         this.joinGame((GameRecord)this.popupMenu.getContext());
      } else if (source == this.archiveMenuItem) {
         this.openArchive((GameRecord)this.popupMenu.getContext());
      } else if (source == this.firstRadio) {
         this.viewSettings.setSortOrder(0);
         this.gameList.sort();
      } else if (source == this.secondRadio) {
         this.viewSettings.setSortOrder(1);
         this.gameList.sort();
      } else if (source == this.editButton) {
         // Switching to edit mode drops `hostRights` and makes the text components editable with
         // the input background.
         this.hostRights = false;
         this.editable = true;
         JTextComponent[] components;
         if (this.passwordField == null) {
            components = new JTextComponent[]{this.nameField, this.subjectField, this.notesArea};
         } else {
            components = new JTextComponent[]{this.passwordField, this.confirmPasswordField, this.nameField, this.subjectField, this.notesArea};
         }

         for(int i = 0; i < components.length; ++i) {
            components[i].setEditable(true);
            components[i].setBackground(UIManager.getColor("org.garbefen.inputBg"));
         }

         this.notesArea.setText(this.entry.getNotes());
         // When the subject shows the private placeholder, it is disabled. `hasChanges` and
         // `saveChanges` then use the entry's stored email in place of the placeholder text.
         if (this.subjectField.getText().equals(Messages.getString(-903340644))) {
            this.subjectField.setEnabled(false);
         }

         this.ratedCheckBox.setEnabled(true);
         this.typeComboBox.setEnabled(true);
         this.privateCheckBox.setEnabled(true);
         this.levelComboBox.setEnabled(true);
         this.flagCheckBox.setEnabled(true);
         // The edit button becomes the primary button and gets that label. `editButton` is nulled
         // so that a later click from it takes the validate-and-save branch below.
         this.primaryButton = this.editButton;
         this.editButton = null;
         this.primaryButton.setText(Messages.getString(1436228518));
         this.okButton.setText(Messages.getString(1436228510));
      } else if (source != this.primaryButton && source != this.alternateButton) {
         if (source == this.okButton) {
            this.submit();
         } else if (source == this.cancelButton) {
            this.dispose();
         }
      } else if (this.validateInput()) {
         this.saveChanges();
         this.dispose();
      }

   }

   /**
    * The rated box only toggles the summary display between the stored summary and "-". Nothing is
    * saved until `saveChanges`.
    */
   public void itemStateChanged(ItemEvent event) {
      if (this.ratedCheckBox.isSelected()) {
         this.summaryField.setText(this.summaryText);
      } else {
         this.summaryField.setText("-");
      }

   }

   /**
    * Re-reads identifier state: the rated and flag boxes, the summary, the level or status
    * display, and the time field.
    */
   private void refreshFields() {
      Identifier id = this.entry.identifier;
      // The rated and flag boxes are created together, so one null check covers both.
      if (this.ratedCheckBox != null) {
         this.ratedCheckBox.setSelected(id.hasNumber());
         this.flagCheckBox.setSelected(this.entry.isFlagged());
      }

      this.summaryField.setText(MessageBundle.current().formatMessage(id.getNumber(), id.hasNumber(), id.hasOffset()));
      // Guards the index because the level combo holds 6 entries for a kind-5 viewer and 4
      // otherwise. Higher kinds are then left unselected.
      if (id.getKind() < this.levelComboBox.getItemCount()) {
         this.levelComboBox.setSelectedIndex(id.getKind());
      }

      int messageId;
      // Dimmed and highlighted identifiers get their own status messages. Otherwise the message id
      // is the base level id plus the kind, the same ids that fill the level combo.
      if (id.isDimmed()) {
         messageId = -903340661;
      } else if (id.isHighlighted()) {
         messageId = -903340715;
      } else {
         messageId = 862961687 + id.getKind();
      }

      this.statusLabel.setText(Messages.getString(messageId));
      java.awt.Container parent = this.statusLabel.getParent();
      Identifier currentUser = this.connection.getCurrentUser();
      // the level can only be chosen by sufficiently privileged users
      if (currentUser.getKind() != 5 && (currentUser.getKind() != 4 || id.getKind() != 3) || id.isHighlighted()) {
         this.cardLayout.first(parent);
         this.levelComboBox.setEnabled(false);
      } else {
         this.cardLayout.last(parent);
         this.levelComboBox.setEnabled(this.editable);
      }

      this.refreshTime();
   }

   /**
    * Fills the name, subject, notes, dates and type fields from the entry, then the time field.
    */
   private void refreshDetails() {
      this.nameField.setText(this.entry.getName());
      // A private profile viewed by someone else shows a placeholder. Viewers of kind 4 or more
      // get the real email as a tooltip and the hover listener.
      if (this.entry.isPrivate() && !this.entry.isHost()) {
         this.subjectField.setText(Messages.getString(-903340644));
         if (this.connection.getCurrentUser().getKind() >= 4) {
            this.subjectField.setToolTipText(this.entry.getEmail());
            // Removing before adding keeps exactly one registration of the listener across
            // repeated refreshes.
            this.subjectField.removeMouseListener(this.hintMouseListener);
            this.subjectField.addMouseListener(this.hintMouseListener);
         }
      } else {
         this.subjectField.setText(this.entry.getEmail());
      }

      this.notesArea.setText(this.entry.getNotes());
      this.notesArea.setCaretPosition(0);
      if (this.dateField != null) {
         // Highlighted identifiers show "-" in place of a registration date.
         this.dateField.setText(this.entry.identifier.isHighlighted() ? "-" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(this.entry.getRegistered()));
      }

      if (this.expiresField != null) {
         // The expiry is the timestamp of the last history element. It is 0 when there is no
         // history, and any time already past shows "-".
         long expires = this.entry.getHistory() == null ? 0L : this.entry.getHistory()[this.entry.getHistory().length - 1].timestamp;
         this.expiresField.setText(expires < System.currentTimeMillis() ? "-" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(this.entry.getHistory()[this.entry.getHistory().length - 1].timestamp)));
      }

      if (this.typeComboBox != null) {
         // Combo index 1 means the alternate type, which is the same mapping that `hasChanges` and
         // `saveChanges` read back.
         this.typeComboBox.setSelectedIndex(this.entry.isAlternate() ? 1 : 0);
         this.privateCheckBox.setSelected(this.entry.isPrivate());
      }

      this.refreshTime();
   }

   /**
    * Marked identifiers show one of two fixed messages depending on whether they are locked. All
    * others show the last-on date and time.
    */
   private void refreshTime() {
      if (this.timeField != null) {
         if (this.entry.identifier.isMarked()) {
            if (this.entry.identifier.isLocked()) {
               this.timeField.setText(Messages.getString(-903340668));
            } else {
               this.timeField.setText(Messages.getString(-903340669));
            }
         } else {
            this.timeField.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(this.entry.getLastOn()));
         }
      }

   }

   /**
    * Only games with the second flag can be joined. Any other game just rings the bell.
    */
   public void joinGame(GameRecord game) {
      if (game.hasFlag2()) {
         this.connection.joinGame(game.timestamp);
      } else {
         Messages.playBell();
      }

   }

   private static boolean isValidEmail(String address) {
      if (address.indexOf(' ') != -1) {
         return false;
      } else {
         int at = address.indexOf('@');
         return at != -1 && address.indexOf('.', at) >= at + 2;
      }
   }

   /**
    * Subclasses supply the renderer used for each row of the game list.
    */
   protected abstract ListItemRenderer2 createGameRenderer();

   /**
    * A game with the first flag needs confirmation: a warning dialog is shown and its two buttons
    * go to a `GameJoinListener` holding the action and game. Other games, or a call with
    * `confirmed` true, join at once.
    */
   private void confirmAndJoin(ActionItem action, GameRecord game, boolean confirmed) {
      if (game.hasFlag1() && !confirmed) {
         new ButtonDialog(Messages.getString(-903340547), Messages.getString(-903340804), JOptionPane.WARNING_MESSAGE, this, new String[]{Messages.getString(1436228510), Messages.getString(1436228518)}, new GameJoinListener(this, action, game));
      } else {
         action.join(game.timestamp, confirmed);
      }

   }

   /**
    * Stores the flag both in the field and in settings, then rebuilds the list. Restricted mode
    * copies only games whose board state is special.
    */
   private void applyFilter(boolean restrict) {
      this.restrictToEligible = restrict;
      Settings.put("^sX>,]Rd", restrict);
      if (this.gameSource == null) {
         this.gameList.clear();
      } else if (restrict) {
         ArrayList eligible = new ArrayList();
         Iterator it = this.gameSource.getObjects().iterator();

         while(it.hasNext()) {
            GameRecord game = (GameRecord)it.next();
            if (game.getBoardState().isSpecial()) {
               eligible.add(game);
            }
         }

         this.gameList.setItems(eligible);
      } else {
         this.gameList.setItems(this.gameSource.getObjects());
      }

   }

   /**
    * Checks the name (at most 50 chars), the address (at most 70) and the notes (at most 1500) in
    * that order. The first failure shows a message naming the field index (0, 1 or 2) and its
    * limit, and returns false.
    */
   public static boolean validateFields(String name, String address, String notes, boolean skipAddressCheck) {
      if (name != null && name.length() > 50) {
         new MessageDialog2(Messages.getFormattedString(-903340710, new Object[]{new Integer(0), new Integer(50)}));
         return false;
      } else if (address != null && address.length() > 70) {
         new MessageDialog2(Messages.getFormattedString(-903340710, new Object[]{new Integer(1), new Integer(70)}));
         return false;
      } else if (notes != null && notes.length() > 1500) {
         new MessageDialog2(Messages.getFormattedString(-903340710, new Object[]{new Integer(2), new Integer(1500)}));
         return false;
      } else if (address != null && !skipAddressCheck && !isValidEmail(address.trim())) {
         new MessageDialog2(Messages.getString(-903340800));
         return false;
      } else {
         return true;
      }
   }

   /**
    * Without the applet, the game is opened through the tool command using its date string.
    * Otherwise an archive web page is opened for this user and the game's UTC year and month.
    */
   private void openArchive(GameRecord game) {
      if (Messages.isAppletMissing()) {
         ToolCommand.lookup(this.connection).addEntry(this, "games/", game.getDateString());
      } else {
         GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
         calendar.setTime(new Date(game.timestamp));
         // `Calendar.MONTH` counts from 0 and its minimum is 0, so a March game gives 2 + 1 - 0 =
         // 3.
         Messages.showUrlInBlank((new StringBuffer()).append("http://").append(Strings.getText("webHost")).append("/gameArchives.jsp?user=").append(this.entry.identifier.name).append("&y=").append(calendar.get(Calendar.YEAR)).append("&m=").append(calendar.get(Calendar.MONTH) + 1 - calendar.getMinimum(Calendar.MONTH)).toString(), false);
      }

   }

   protected String getStateKey() {
      return "E\\iDYA'E";
   }

   /**
    * The title message depends on whether this is the viewer's own non-highlighted profile, and
    * otherwise on whether the viewer's kind is 4 or more.
    */
   public GameInfoDialog(PanelRequest entry, ManagedFrame owner, ActionStore connection) {
      super(Messages.getFormattedObject(entry.isHost() && !entry.identifier.isHighlighted() ? -903340749 : (connection.getCurrentUser().getKind() >= 4 ? -903340556 : -903340553), entry.identifier.name), owner);
      this.entry = entry;
      this.connection = connection;
      ButtonGroup group = new ButtonGroup();
      this.secondRadio = new JRadioButtonMenuItem(Messages.getString(-903340595));
      group.add(this.secondRadio);
      this.firstRadio = new JRadioButtonMenuItem(Messages.getString(-903340596));
      group.add(this.firstRadio);
      // The entry and its identifier both notify this dialog. `dispose` removes both
      // registrations.
      entry.addListener(this);
      Identifier identifier = entry.identifier;
      identifier.addListener(this);
      this.viewSettings = new GameRecordComparator(identifier);
      (this.viewSettings.getSortOrder() == 0 ? this.firstRadio : this.secondRadio).setSelected(true);
      this.secondRadio.addActionListener(this);
      this.firstRadio.addActionListener(this);
      this.gameList = new GameListModel(this.viewSettings);
      // Passes this dialog as the receiver for the user data request.
      connection.requestUserData(identifier.name, this);
      Identifier currentUser = connection.getCurrentUser();
      // Owners edit directly. Other viewers of kind 4 or more get `hostRights`, which shows the
      // extra controls read-only until the edit button is pressed.
      this.editable = entry.isHost() && !currentUser.isHighlighted();
      if (this.editable) {
         this.hostRights = false;
      } else {
         this.hostRights = currentUser.getKind() >= 4;
      }

      // Closing the window is handled by `CloseAdapter` instead of the default close action.
      this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      this.addWindowListener(new CloseAdapter(this));
      ToolCommand.attachTo(connection, this);
      JTabbedPane tabs;
      this.setMainComponent(tabs = new JTabbedPane());
      JPanel infoPanel;
      tabs.add(Messages.getString(-903340679), infoPanel = new JPanel(new TableLayout()));
      JPanel detailsPanel = new JPanel(new TableLayout());
      infoPanel.add("x=0,xSpan=1,xGrow=t,yGrow=f", detailsPanel);
      detailsPanel.add("fill=h,yGrow=t", new JLabel(Messages.getString(-903340680)));
      detailsPanel.add("xGrow=t", this.userField = new CommandField(identifier.name, 10, false));
      detailsPanel.add("x=0,xGrow=f", new JLabel(Messages.getString(-903340634)));
      detailsPanel.add(this.nameField = new CommandField("", 15, this.editable));
      // Ordinary viewers get only a label in place of the rated box. Both boxes stay null, and
      // later code tests `ratedCheckBox` for that case.
      if (!this.editable && !this.hostRights) {
         detailsPanel.add("x=0", new JLabel(Messages.getString(-903340641)));
         this.ratedCheckBox = null;
         this.flagCheckBox = null;
      } else {
         this.flagCheckBox = new JCheckBox(Messages.getString(-903340462), false);
         // The flag box is always created for privileged layouts but only added to the panel for
         // viewers of kind 4 or more.
         if (currentUser.getKind() >= 4) {
            detailsPanel.add("x=0,xSpan=2", this.flagCheckBox);
         }

         detailsPanel.add("x=0,xSpan=1", this.ratedCheckBox = new JCheckBox(Messages.getString(-903340641), false));
         this.ratedCheckBox.setSelected(identifier.hasNumber());
         this.ratedCheckBox.setEnabled(this.editable);
         this.ratedCheckBox.addItemListener(this);
         this.ratedCheckBox.setToolTipText(Messages.getString(-903340780));
      }

      this.summaryText = MessageBundle.current().formatMessage(identifier.getNumber(), identifier.hasNumber(), identifier.hasOffset());
      detailsPanel.add(this.summaryField = new CommandField(this.summaryText, 5, false));
      JPanel levelPanel = new JPanel(this.cardLayout);
      levelPanel.add(this.statusLabel, "");
      levelPanel.add(this.levelComboBox, "x=0");

      // A kind-5 viewer gets 6 level entries and any other viewer 4. Entry i uses the base message
      // id plus i.
      for(int i = 0; i < (currentUser.getKind() == 5 ? 6 : 4); ++i) {
         this.levelComboBox.addItem(Messages.getString(862961687 + i));
      }

      detailsPanel.add("x=0,xSpan=2", levelPanel);
      // Same condition as in `refreshFields`. The status card is shown unless the viewer may
      // change the level, and only the owner gets an enabled combo.
      if (currentUser.getKind() != 5 && (currentUser.getKind() != 4 || identifier.getKind() != 3) || identifier.isHighlighted()) {
         this.statusLabel.setText(Messages.getString(identifier.isHighlighted() ? -903340715 : 862961687 + identifier.getKind()));
         this.cardLayout.first(levelPanel);
         this.levelComboBox.setEnabled(false);
      } else {
         this.cardLayout.last(levelPanel);
         this.levelComboBox.setSelectedIndex(identifier.getKind());
         this.levelComboBox.setEditable(false);
         this.levelComboBox.setEnabled(entry.isHost());
      }

      detailsPanel.add("x=0,xSpan=1", new JLabel(Messages.getString(-903340629)));
      detailsPanel.add(this.dateField = new CommandField("", 20, false));
      JPanel settingsPanel = new JPanel(new TableLayout());
      infoPanel.add(settingsPanel);
      if (this.editable || this.hostRights) {
         settingsPanel.add("xGrow=f,yGrow=t,fill=h", new JLabel(Messages.getString(-903340650)));
         settingsPanel.add("xGrow=t", this.passwordField = new JPasswordField(10));
         settingsPanel.add("x=0,xGrow=f", new JLabel(Messages.getString(-903340649)));
         settingsPanel.add(this.confirmPasswordField = new JPasswordField(10));
         // With `hostRights` alone, the password fields are shown but read-only until editing
         // starts.
         if (!this.editable) {
            this.passwordField.setEditable(false);
            this.passwordField.setBackground(UIManager.getColor("org.garbefen.outputBg"));
            this.confirmPasswordField.setEditable(false);
            this.confirmPasswordField.setBackground(UIManager.getColor("org.garbefen.outputBg"));
         }

         settingsPanel.add("x=0,xSpan=2,yGrow=f", new SeparatorComponent());
         settingsPanel.add("x=0,xGrow=f,xSpan=1,yGrow=t,fill=h", new JLabel(Messages.getString(-903340747)));
         settingsPanel.add("xGrow=t", this.subjectField = new CommandField("", 15, this.editable));
      } else {
         this.passwordField = null;
         this.confirmPasswordField = null;
         settingsPanel.add("x=0,xGrow=f,xSpan=1,yGrow=t,fill=h", new JLabel(Messages.getString(-903340747)));
         settingsPanel.add("xGrow=t", this.subjectField = new CommandField("", 15, this.editable));
      }

      if (!this.editable && !this.hostRights) {
         this.typeComboBox = null;
         this.privateCheckBox = null;
      } else {
         settingsPanel.add("x=0,xGrow=f", new JLabel(Messages.getString(-903340607)));
         settingsPanel.add(this.typeComboBox = new JComboBox(new Object[]{Messages.getString(-903340675), Messages.getString(-903340711)}));
         this.typeComboBox.setEditable(false);
         this.typeComboBox.setOpaque(false);
         settingsPanel.add("x=0,xSpan=2", this.privateCheckBox = new JCheckBox(Messages.getString(-903340714)));
         if (!this.editable) {
            this.typeComboBox.setEnabled(false);
            this.privateCheckBox.setEnabled(false);
         }
      }

      settingsPanel.add("x=0,xGrow=f,xSpan=1", new JLabel(Messages.getString(-903340638)));
      settingsPanel.add(new JLabel(entry.getLocale().getDisplayName()));
      // The expiry row appears only when there is history. An emphasized identifier without
      // history gets a notice label in its place.
      if (entry.getHistory() != null) {
         settingsPanel.add("x=0,xGrow=f,xSpan=1", new JLabel(Messages.getString(-903340699)));
         settingsPanel.add(this.expiresField = new CommandField("", 20, false));
      } else if (identifier.isEmphasized()) {
         this.expiresField = null;
         settingsPanel.add("x=0,xGrow=f,xSpan=2", new JLabel(Messages.getString(-903340472), SwingConstants.CENTER));
      } else {
         this.expiresField = null;
      }

      // The time row goes in the details panel on the owner's own profile and in the settings
      // panel otherwise.
      JPanel timePanel = this.entry.isHost() ? detailsPanel : settingsPanel;
      timePanel.add("x=0,yGrow=f,xSpan=1", new JLabel(Messages.getString(-903340705)));
      timePanel.add(this.timeField = new CommandField("", 15, false));
      int seat;
      if (!this.entry.isHost()) {
         JPanel seatPanel = new JPanel(new GridLayout(1, 3));
         timePanel.add("x=0,xSpan=2", seatPanel);
         this.seatCheckBoxes = new JCheckBox[3];

         // Each seat box is wired to a `CheckBoxAction` carrying its index 0 to 2, which matches
         // the user list index used in `onEvent`.
         for(seat = 0; seat < 3; ++seat) {
            JCheckBox box = new JCheckBox(Messages.getString(-1219405872 + seat));
            this.seatCheckBoxes[seat] = box;
            seatPanel.add(box);
            box.addActionListener(new CheckBoxAction(this, box, connection, seat, identifier));
         }
      }

      JPanel notesPanel = new JPanel(new TableLayout());
      notesPanel.add("xGrow=t,yGrow=f", new JLabel(Messages.getString(-903340672)));
      // Placed identifiers get a 141 by 200 preview that is loaded through the tool command.
      if (entry.identifier.isPlaced()) {
         notesPanel.add("xGrow=f,ySpan=2", this.boardPreview = new ScaledImagePanel(141, 200));
         ToolCommand.lookup(connection).loadResource(identifier, this.getToolkit(), this.boardPreview);
      } else {
         this.boardPreview = null;
      }

      notesPanel.add("yGrow=t,x=0,ySpan=1,sz=0", new JScrollPane(this.notesArea = new NotesArea(), ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER));
      // The notes area takes the input or output background and editability from `editable`,
      // matching the edit-button path.
      this.notesArea.setBackground(UIManager.getColor(this.editable ? "org.garbefen.inputBg" : "org.garbefen.outputBg"));
      this.notesArea.setEditable(this.editable);
      if (this.editable) {
         this.notesArea.setText(entry.getNotes());
      }

      infoPanel.add("x=0,xSpan=2,xGrow=t,yGrow=t", notesPanel);
      JPanel gamesPanel;
      tabs.add(Messages.getString(-903340723), gamesPanel = new JPanel(new TableLayout()));
      gamesPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
      JLabel gamesLabel = new JLabel(Messages.getString(-903340722));
      gamesLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
      gamesPanel.add("xGrow=t", gamesLabel);
      JComboBox filterBox = new JComboBox();
      filterBox.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2), filterBox.getBorder()));
      gamesPanel.add("xGrow=f", filterBox);
      // The filter choices come from one '|'-separated message. Index 1 is the restricted view,
      // which matches the saved flag.
      StringTokenizer tokenizer = new StringTokenizer(Messages.getString(-903340600), "|");

      while(tokenizer.hasMoreElements()) {
         filterBox.addItem(tokenizer.nextElement());
      }

      filterBox.addActionListener(new ModeComboListener(this));
      filterBox.setSelectedIndex(this.restrictToEligible ? 1 : 0);
      ListScrollPane gameListPane = new ListScrollPane(this.createGameRenderer(), 3, new SelectionListener2(this), this.gameList, false);
      gamesPanel.add("x=0,yGrow=t,xSpan=2", gameListPane);
      gameListPane.setContextMenu(this.popupMenu);
      tabs.add(Messages.getString(-903340642), this.gamePanel = new ChartComponent(identifier.name, this, MessageBundle.current()));
      // The owner gets a save button (`primaryButton`) and an OK button. Other viewers get an OK
      // button, plus an edit button when they have `hostRights`.
      if (this.editable) {
         this.primaryButton = this.addButton(Messages.getString(1436228518), this);
         this.okButton = this.addButton(Messages.getString(1436228510), this);
      } else {
         if (this.hostRights) {
            this.editButton = this.addButton(Messages.getString(-903340751), this);
         }

         this.okButton = this.addButton(Messages.getString(1436228518), this);
      }

      this.openMenuItem = new JMenuItem(Messages.getString(-903340708));
      this.openMenuItem.addActionListener(this);
      // The archive item's label follows the same applet test as `openArchive`.
      if (Messages.isAppletMissing()) {
         this.archiveMenuItem = new JMenuItem(Messages.getString(-903340771));
      } else {
         this.archiveMenuItem = new JMenuItem(Messages.getString(-903340552));
      }

      this.archiveMenuItem.addActionListener(this);
      FlagListener flagListener = new FlagListener(this);
      // Both menu items share one `FlagListener`. They differ in the value (10 or -5) and the
      // index (0 or 1) passed to `ActionMenu`.
      this.moveUpItem = new ActionMenu(Messages.getString(-903340703), connection, 10, flagListener, 0, null);
      this.moveDownItem = new ActionMenu(Messages.getString(-903340702), connection, -5, flagListener, 1, null);
      this.popupMenu.add(this.openMenuItem);
      this.popupMenu.add(this.archiveMenuItem);
      this.popupMenu.add(this.moveUpItem);
      this.popupMenu.add(this.moveDownItem);
      this.popupMenu.addSeparator();
      this.popupMenu.add(this.firstRadio);
      this.popupMenu.add(this.secondRadio);
      // Fields are filled before packing, so that the size is computed from real content.
      this.refreshDetails();
      this.refreshFields();
      this.packRelativeTo(owner);
      this.setVisible(true);
   }

   /**
    * Registers on the three user lists only when seat boxes exist. It then sends itself a type-6
    * event so that the boxes show their initial state.
    */
   public void addNotify() {
      if (this.seatCheckBoxes != null) {
         for(int i = 0; i < 3; ++i) {
            this.connection.getUserList(i).addListener(this);
         }

         this.onEvent(new Event(null, 6, null));
      }

      super.addNotify();
   }

   /**
    * Unregisters from all three user lists whether or not the seat boxes were created.
    */
   public void removeNotify() {
      for(int i = 0; i < 3; ++i) {
         this.connection.getUserList(i).removeListener(this);
      }

      super.removeNotify();
   }

   /**
    * Any typed password counts as a change. A disabled subject or level passes the entry's current
    * values, so untouched controls never register as changes.
    */
   private boolean hasChanges() {
      return this.passwordField.getPassword().length > 0 || this.confirmPasswordField.getPassword().length > 0 || this.entry.differs(this.nameField.getText(), this.ratedCheckBox.isSelected(), this.subjectField.isEnabled() ? this.subjectField.getText() : this.entry.getEmail(), this.privateCheckBox.isSelected(), this.typeComboBox.getSelectedIndex() == 1, this.notesArea.getText(), this.flagCheckBox.isSelected(), this.levelComboBox.isEnabled() ? this.levelComboBox.getSelectedIndex() : this.entry.identifier.getKind());
   }

   /**
    * The two passwords must match when either one is non-empty. A disabled subject passes a null
    * address, so no address checks run, and viewers of kind 4 or more skip the email format check.
    */
   private boolean validateInput() {
      if (this.passwordField != null) {
         String password = new String(this.passwordField.getPassword());
         String confirmation = new String(this.confirmPasswordField.getPassword());
         if ((password.length() != 0 || confirmation.length() != 0) && !password.equals(confirmation)) {
            new MessageDialog2(Messages.getString(-903340648), this);
            return false;
         }
      }

      return validateFields(this.nameField.getText(), this.subjectField.isEnabled() ? this.subjectField.getText() : null, this.notesArea.getText(), this.connection.getCurrentUser().getKind() >= 4);
   }

   /**
    * Sends a password change only when one was typed, then saves all fields with the same argument
    * mapping that `hasChanges` uses.
    */
   private void saveChanges() {
      if (this.passwordField.getPassword().length > 0) {
         this.connection.changePassword(this.entry.identifier.name, new String(this.passwordField.getPassword()));
      }

      this.entry.save(this.nameField.getText(), this.ratedCheckBox.isSelected(), this.subjectField.isEnabled() ? this.subjectField.getText() : this.entry.getEmail(), this.privateCheckBox.isSelected(), this.typeComboBox.getSelectedIndex() == 1, this.notesArea.getText(), this.flagCheckBox.isSelected(), this.levelComboBox.isEnabled() ? this.levelComboBox.getSelectedIndex() : this.entry.identifier.getKind());
   }

   /**
    * A read-only dialog, or one without changes, just closes. Otherwise a warning offers two
    * buttons: the first becomes `alternateButton`, which validates, saves and closes, and the
    * second becomes `cancelButton`, which closes without saving.
    */
   private void submit() {
      if (!this.notesArea.isEditable()) {
         this.dispose();
      } else if (this.hasChanges()) {
         ButtonDialog dialog = new ButtonDialog(Messages.getString(-903340547), Messages.getString(-903340784), JOptionPane.WARNING_MESSAGE, this, new String[]{Messages.getString(-903340614), Messages.getString(-903340613)}, null);
         this.pendingDialogs.setWindow(dialog);
         this.alternateButton = dialog.getButton(0);
         this.alternateButton.addActionListener(this);
         this.cancelButton = dialog.getButton(1);
         this.cancelButton.addActionListener(this);
      } else {
         this.dispose();
      }

   }

   /**
    * `disposed` is set before anything else so that a game source arriving late is released in
    * `onEvent`. The entry is then released and every listener registration made by this dialog is
    * removed.
    */
   public void dispose() {
      this.disposed = true;
      this.entry.release();
      this.entry.removeListener(this);
      this.entry.identifier.removeListener(this);
      if (this.gameSource != null) {
         this.gameSource.removeListener(this);
      }

      super.dispose();
   }

   /**
    * Static accessors that give helper classes access to private members and actions of the
    * dialog.
    */
   static JMenuItem getArchiveItem(GameInfoDialog d) {
      return d.archiveMenuItem;
   }

   static JMenuItem getOpenItem(GameInfoDialog d) {
      return d.openMenuItem;
   }

   static ActionMenu getMoveUpItem(GameInfoDialog d) {
      return d.moveUpItem;
   }

   static ActionMenu getMoveDownItem(GameInfoDialog d) {
      return d.moveDownItem;
   }

   static ActionStore getConnection(GameInfoDialog d) {
      return d.connection;
   }

   static void triggerSubmit(GameInfoDialog d) {
      d.submit();
   }

   static void applyFilterTo(GameInfoDialog d, boolean restrict) {
      d.applyFilter(restrict);
   }

   static void confirmAndJoinFor(GameInfoDialog d, ActionItem action, GameRecord game, boolean confirmed) {
      d.confirmAndJoin(action, game, confirmed);
   }

   // for SubjectMouseAdapter (a click on the private subject shows it)
   static CommandField getSubjectField(GameInfoDialog d) {
      return d.subjectField;
   }

   static PanelRequest getGameInfo(GameInfoDialog d) {
      return d.entry;
   }

   static boolean isEditable(GameInfoDialog d) {
      return d.editable;
   }

   /**
    * Pushes the entry's chart values into the chart tab when they are available. A null result
    * leaves the chart unchanged.
    */
   public void run() {
      short[] values = this.entry.getValues();
      if (values != null) {
         this.gamePanel.setValues(values);
      }

   }
}
