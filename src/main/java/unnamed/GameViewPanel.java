/*
 * Swing panel that shows a game tree through a board view, two clock panels, title and info
 * labels, navigation buttons and an autoplay card, and keeps them in step with the tree's current
 * node. init must run first: it builds the board from the root's rules, lays out the parts and
 * registers listeners on the tree, the board and the nodes, which removeNotify takes off again.
 * Keys, buttons and the autoplay timer all end in navigate, which picks a target node and hands it
 * to the subclass's selectNode. Panel state changes reach registered GameEventListeners through
 * fireEvent.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.LayoutManager2;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import org.garbefen.go.Game;
import org.garbefen.go.Point2;
import org.garbefen.go.Rules;
import org.garbefen.go.StoneUtils;

public abstract class GameViewPanel extends JPanel implements NodeListener,
 ActionListener
{
  /**
   * Subclasses must call this before the panel is used, passing the tree it shows; the steps
   * depend on one another in the order written, e.g. the clock views must exist before
   * showScoreDialog reads them.
   */
  protected void init(SgfTree gameState, LayoutManager2 layout)
  {
    this.gameState = gameState;

    setLayout(layout);
    setOpaque(false);

    helpPageButton.addActionListener(this);

    passButton.addActionListener(this);

    menuItem.addActionListener(this);

    // saveMenuItem is null unless Messages.isAppletMissing() held when the field was built.
    if (saveMenuItem != null)
      saveMenuItem.addActionListener(this);

    // The rules come from property 0 of the root node, and the Game board is built from them, so
    // the board view created next has a model.
    rules = gameState.root.getProperty(0).getRules();
    board = new Game(rules);


    boardView = createBoardView(board);
    add(boardView);
    boardView.installKeyBindings();

    JPanel titleHolder = new JPanel(new BorderLayout(0, 0));
    centerPanel.add(titleHolder);
    titleHolder.add(BorderLayout.NORTH, titleLabel);
    titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
    titleHolder.add(infoLabel);
    add(centerPanel);

    infoPanel.setOpaque(false);
    infoPanel.add("xSpan=2,xGrow=t,yGrow=f", controlsPanel);

    // Puts the card panel into extraComponents, which layoutBoard later arranges into
    // controlsPanel; subclasses may override addCards to add more.
    addCards(extraComponents);

    moreButton.addActionListener(this);
    moreButton.setIcon(new ButtonAction(2));
    moreButton.setHorizontalTextPosition(SwingConstants.LEFT);
    popupMenu.attachTo(moreButton);

    // Registers every key binding in this panel's WHEN_IN_FOCUSED_WINDOW input map and its action
    // map, so the keys work wherever focus is in the window.
    bindKeys(controlsPanel);
    JPanel buttonsHolder = new JPanel(new GridLayout(1, 4, 0, 0));
    cardPanel.add("", buttonsHolder);
    // Buttons 0 to 3 run navigation codes 0 to 3: first, previous, next and last node.
    for (int i = 0; i < 4; i++)
    {
      navButtons[i] = new JButton(new ButtonAction(i));
      buttonsHolder.add(navButtons[i]);
      navButtons[i].addActionListener(new KeyBinding(this, i, 0, "", 0));
    }
    navButtons[2].setToolTipText(Messages.getString(-451068473));
    // Sets the buttons' enabled state for the starting node.
    updateButtons();

    JPanel autoplayHolder = new JPanel(new BorderLayout());

    autoplayHolder.add(BorderLayout.BEFORE_LINE_BEGINS, autoPlayButton);
    // The button on the autoplay card runs keyBindings[4], navigation code 4, which stops
    // playback.
    autoPlayButton.addActionListener(keyBindings[4]);
    autoplayHolder.add(speedSlider);
    speedSlider.setPreferredSize(new Dimension(10, 10));

    // The same string names this card and is the settings key for the slider value; cards.first
    // then shows the button card.
    cardPanel.add("}~y0y<Z3", autoplayHolder);
    cards.first(cardPanel);
    // The maximum is set before setValue because a new JSlider spans 0 to 100 and would clamp the
    // default of 500 to 100.
    speedSlider.setMinimum(0);
    speedSlider.setMaximum(1000);
    speedSlider.setValue(Settings.get("}~y0y<Z3", 500));
    // Each tick fires keyBindings[2], the same action as the Right key, so playback steps one node
    // at a time; computeDelay reads the slider, which is already set.
    autoPlayTimer = new Timer(computeDelay(), keyBindings[2]);
    // Added after the value is set, so setValue above reaches no change listener.
    speedSlider.addChangeListener(new OwnerRefreshListener(this));

    // Builds the clock view for player 1, then player 0, from root properties 2 (name) and 3
    // (rank) at index i.
    for (int i = 1; i >= 0; i--)
    {
      Move namePart = gameState.root.getProperty(2, i);
      Move rankPart = gameState.root.getProperty(3, i);

      // A missing name falls back to the default side label, and a missing rank to 0.
      playerViews[i] = createView(i,
       namePart == null ? Messages.getString(
       i == 0 ? -451068516 : -451068474) : namePart.getText(),
       rankPart == null ? 0 : rankPart.getInt());
    }

    add(infoPanel);
    // Runs after the clock views exist, since it reads both clocks.
    showScoreDialog(boardView, gameState);
    add(getControls());

    // treeListener stays on the root and also sits on the current node when that differs;
    // removeNotify takes off exactly these registrations.
    gameState.addFilter(cursorListener);
    board.addListener(boardListener);
    gameState.root.addListener(treeListener);
    if (gameState.getCurrent() != gameState.root)
      gameState.getCurrent().addListener(treeListener);
    // Calls the board listener once by hand, with a null event, before any real change event
    // arrives.
    boardListener.onEvent(null);
    updateTitle();
  }

  /**
   * Default clock view: a ClockPanel on the shared board with a fresh clock from the rules;
   * subclasses may override it.
   */
  protected ClockPanel createView(int playerIndex, String name,
   int rank)
  { return new ClockPanel(playerIndex, board, rules.createClock(), name, rank); }

  /**
   * Default controls: a note pane on the game tree with a 2-pixel empty border; getControls builds
   * it at most once.
   */
  protected JComponent createControls()
  {
    TextNoteScrollPane noteView = new TextNoteScrollPane(
     gameState, true);
    noteView.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    return noteView;
  }

  /**
   * A null entry becomes a separator, so {a, null, b} gives a, a line, then b.
   */
  protected void addMenuItems(JMenuItem[] items)
  {
    for (int i = 0; i < items.length; i++)
      if (items[i] == null)
        popupMenu.addSeparator();
      else
        popupMenu.add(items[i]);
  }

  /**
   * Builds a BoardController for the panel's board view and the tree, passing player 1's clock
   * before player 0's.
   */
  protected void showScoreDialog(BoardPanel boardView, SgfTree gameState)
  {
    new BoardController(this.boardView, gameState, false,
     playerViews[1].getClock(), playerViews[0].getClock());
  }

  public void actionPerformed(ActionEvent e)
  {
    Object src = e.getSource();
    if (src == passButton)
      onPass();
    else if (src == helpPageButton)
      ResourceUtil.showHelp(getFileName());
    else if (src == menuItem)
    {
      // Reuses the open menu window when bringToFront finds one; only otherwise is a new one built
      // by createMenuContent.
      if (!menuState.bringToFront())
        menuState.setWindow(createMenuContent());
    }
    else if (src == moreButton)
    {
      // A click while the popup is showing does nothing; otherwise the save item's enabled state
      // is refreshed before the popup opens.
      if (!popupMenu.isVisible())
      {
        updateSaveItem();
        popupMenu.showRelativeTo(moreButton);
      }
    }
    else if (src == saveMenuItem)
      exporter.export(board, this, titleLabel.getText());
  }

  public ClockPanel getView(int playerIndex)
  { return playerViews[playerIndex]; }

  /**
   * Does nothing when the state is unchanged; otherwise refreshes the navigation buttons and fires
   * event code 1.
   */
  protected void setActive(boolean enabled)
  {
    if (this.enabled != enabled)
    {
      this.enabled = enabled;
      updateButtons();
      fireEvent(1);
    }
  }

  public final boolean isActive()
  { return enabled; }

  public abstract void selectNode(EntryStore node);

  /**
   * Listeners chain through EventMulticaster, and fireEvent reaches all of them with one call.
   */
  public void addListener(GameEventListener listener)
  { listeners = EventMulticaster.combine(listeners, listener); }

  public void removeListener(GameEventListener listener)
  { listeners = EventMulticaster.subtract(listeners, listener); }

  /**
   * First and previous need a parent, next and last need a next node, and all four stay disabled
   * while the panel is inactive.
   */
  private void updateButtons()
  {
    boolean hasPrev = enabled && gameState.getCurrent().parent != null;
    navButtons[0].setEnabled(hasPrev);
    navButtons[1].setEnabled(hasPrev);
    boolean hasNext = enabled && gameState.getCurrent().getNext() != null;
    navButtons[2].setEnabled(hasNext);
    navButtons[3].setEnabled(hasNext);
  }

  /**
   * Shows the button card again and stops the timer; removeNotify and navigation code 4 both end
   * here.
   */
  protected void stopPlaying()
  {
    cards.first(cardPanel);
    autoPlayTimer.stop();
  }

  /**
   * Maps a navigation code to a target node, starting from the current node, and selects it; a
   * null target selects nothing, e.g. code 1 at the root.
   */
  private void navigate(int code, int modifiers)
  {
    EntryStore target = gameState.getCurrent();
    switch (code)
    {
    // Code 0 climbs to the root.
    case 0:
      while (target.parent != null)
        target = target.parent;
      break;

    case 1:
      target = target.parent;
      break;

    // Code 2 steps to the next node, or with Shift starts autoplay, keeping the current node as
    // target.
    case 2:
      if ((modifiers & ActionEvent.SHIFT_MASK) == 0)
      {
        target = target.getNext();
        // At the end of the line during autoplay, playback stops instead of selecting nothing.
        if (target == null && autoPlayTimer.isRunning())
        {
          navigate(4, 0);
          return;
        }
      }
      else
      {
        // Shows the autoplay card and starts the timer.
        cards.last(cardPanel);
        autoPlayTimer.start();
      }
      break;

    // Code 3 follows next nodes to the last one.
    case 3:
      while (target.getNext() != null)
        target = target.getNext();
      break;

    case 4:
      stopPlaying();
      break;

    // Codes 5 and 6 move to the previous or following sibling; with none, the current node is
    // selected again.
    case 5:
    case 6:
      EntryStore pivot = target.getSibling(code == 5 ? -1 : 1);
      if (pivot != null)
        target = pivot;
      break;

    // Code 7 climbs at least one step and stops at the first move node or node with several
    // children, or else at the root.
    case 7:
      while (target.parent != null)
      {
        target = target.parent;
        if (target.isMoveNode() || target.getChildCount() > 1)
          break;
      }
      break;

    // Code 8 is the same walk forward along next nodes, stopping at the last one if no node
    // qualifies.
    case 8:
      while (target.getNext() != null)
      {
        target = target.getNext();
        if (target.isMoveNode() || target.getChildCount() > 1)
          break;
      }
      break;
    }

    if (target != null)
      selectNode(target);
  }

  public abstract void onPass();

  protected abstract ManagedFrame createMenuContent();

  protected ManagedFrame getMenuContent()
  { return menuState.getWindow(); }

  protected abstract String getFileName();

  private void bindKeys(JComponent pane)
  {
    for (int i = 0; i < keyBindings.length; i++)
    {
      // The action name links the keystroke to its binding; bindings that share a name, such as
      // plain and Ctrl Up, end up with the later binding in the array stored for that name.
      getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
       KeyStroke.getKeyStroke(keyBindings[i].keyCode, keyBindings[i].modifiers),
       keyBindings[i].actionName);
      getActionMap().put(keyBindings[i].actionName, keyBindings[i]);
    }
  }

  /**
   * Leaves the item as it is when there is no save item or no exporter; otherwise enables it only
   * if the exporter can export the current board.
   */
  protected void updateSaveItem()
  {
    if (saveMenuItem != null && exporter != null)
      saveMenuItem.setEnabled(exporter.canExport(board));
  }

  protected void fireEvent(int code)
  { fireEvent(code, null); }

  /**
   * With no listeners registered, the event is dropped.
   */
  protected void fireEvent(int code, Object info)
  {
    if (listeners != null)
      listeners.onEvent(new Event(this, code, info));
  }

  protected JComponent getCenterPanel()
  { return centerPanel; }

  /**
   * Adds the card panel to dest, which init passes as extraComponents.
   */
  protected void addCards(ArrayList dest)
  { dest.add(cardPanel); }

  /**
   * Undoes the listener registrations of init and stops autoplay before the panel leaves its
   * hierarchy; the current node's listener is removed only when it is not the root, mirroring
   * init.
   */
  public void removeNotify()
  {
    gameState.removeFilter(cursorListener);
    board.removeListener(boardListener);
    gameState.root.removeListener(treeListener);
    if (gameState.getCurrent() != gameState.root)
      gameState.getCurrent().removeListener(treeListener);
    stopPlaying();

    super.removeNotify();
  }

  /** Edits of the tools come between these two; a local game sends nothing, so both do nothing. */
  public void beginChanges()
  { }

  public void endChanges()
  { }

  /** A Ctrl-click selects a point and a pass clears it; a local game keeps no selection. */
  public void selectPoint(Point2 p)
  { }

  public void clearSelection()
  { }

  public final void fireNodeEvent(Move m)
  { onPropertyAdded(null, m); }

  /**
   * A null node means the current node. Example: adding a type 17 property to a current node that
   * holds a type 14 creates a child, makes it current and stores the property there.
   */
  public void onPropertyAdded(EntryStore node, Move prop) {
    if (node == null)
      node = getGameState().getCurrent();
    if (prop.type == 14
        || prop.type == 17) {
      // Type 14, or type 17 on a node that has type 14, goes into a new
      // child node
      if (prop.type == 14
          || node.getProperty(14) != null) {
        EntryStore child = getGameState().createChild(node);
        // The cursor follows the new child only when the property was aimed at the current node.
        if (node == getGameState().getCurrent())
          getGameState().setCurrent(child);
        node = child;
      }
    }
    node.addMove(prop);
  }

  public final void fireCurrentNodeEvent(Move m)
  { onPropertyRemoved(gameState.getCurrent(), m); }

  public void onPropertyRemoved(EntryStore node, Move prop) {
    node.removeMove(prop);
  }

  public final void notifyCurrentChanged()
  { onNodeChanged(gameState.getCurrent(), true); }

  /**
   * Always adds a child to node; change decides whether the cursor moves to it.
   */
  public void onNodeChanged(EntryStore node, boolean change) {
    EntryStore child = getGameState().createChild(node);
    if (change)
      getGameState().setCurrent(child);
  }

  /**
   * Blinking follows canSave on every call, but the text is set and event code 0 is fired with the
   * new title only when the title differs.
   */
  public final void updateTitle()
  {
    String newTitle = buildTitle();
    titleLabel.setBlinking(canSave());
    if (!newTitle.equals(titleLabel.getText()))
    {
      titleLabel.setText(newTitle);
      fireEvent(0, newTitle);
    }
  }

  /**
   * The label blinks when hasExtraInfo is true, which the default never is.
   */
  public final void updateInfo()
  {
    infoLabel.setText(buildInfoText());
    infoLabel.setBlinking(hasExtraInfo());
  }

  /**
   * A root property 1 is the whole title. Otherwise each side's text is its name from property 2,
   * or the default label, with the rank from property 3 formatted in when present.
   */
  public String buildTitle()
  {
    EntryStore root = gameState.root;
    Move g = root.getProperty(1);
    if (g != null)
      return g.getText();

    String[] args = new String[2];
    for (int i = 0; i <= 1; i++)
    {
      // Player i's text goes to slot 1 - i, so player 1 fills the first format argument and player
      // 0 the second.
      int playerIndex = 1 - i;
      Move p = root.getProperty(2, i);
      if (p == null)
        args[playerIndex] = Messages.getString(i == 0 ? -451068516 : -451068474);
      else
      {
        args[playerIndex] = p.getText();
        Move r = root.getProperty(3, i);
        if (r != null)
          args[playerIndex] = Messages.getFormattedString(-451068477,
           new Object[] { args[playerIndex],
           StoneUtils.rankLabel(r.getInt()), new Integer(1) });
      }
    }

    return Messages.getFormattedString(-1337055791, args);
  }

  public boolean canSave()
  { return false; }

  /**
   * A property 28 on the current node replaces the board's own last-move description.
   */
  public String buildInfoText()
  {
    Move text = gameState.getCurrent().getProperty(28);
    String lastName;
    if (text == null)
      lastName = board.describeLastMove();
    else
      lastName = text.getText();

    return Messages.getFormattedString(-451068495, new Object[] {
     new Integer(board.getMoveCount()), lastName,
     new Integer(board.getCurrentColor()) });
  }

  public boolean hasExtraInfo()
  { return false; }

  /**
   * Rebuilds both panels from scratch, so it can be called again when the wide flag changes. Wide
   * puts the controls across two columns with the clocks side by side; narrow stacks the controls
   * and both clocks in one column, player 1 above player 0.
   */
  protected void layoutBoard(boolean wide)
  {
    controlsPanel.removeAll();
    layoutComponents(controlsPanel, extraComponents, wide);

    infoPanel.removeAll();
    infoPanel.setLayout(new TableLayout());
    if (wide)
    {
      infoPanel.add("xSpan=2,xGrow=t", controlsPanel);
      infoPanel.add("x=0,xSpan=1,xGrow=t", playerViews[1]);
      infoPanel.add(playerViews[0]);
    }
    else
    {
      infoPanel.add("xSpan=1,xGrow=t,yGrow=f", controlsPanel);
      infoPanel.add("x=0,yGrow=t", playerViews[1]);
      infoPanel.add("x=0,yGrow=t", playerViews[0]);
    }
  }

  /**
   * Wide layout pairs components two per row; an even count first gives one component a full row,
   * and a leftover last one also gets a full row. Example: four components give a, then b and c,
   * then d; three give a and b, then c.
   */
  protected void layoutComponents(JPanel dest, ArrayList comps, boolean wide)
  {
    dest.setLayout(new TableLayout());
    Iterator i = comps.iterator();
    if (wide)
    {
      if ((comps.size() & 1) == 0)
        dest.add("x=0,xSpan=2,yBorder=2", (JComponent)i.next());
      while (i.hasNext())
      {
        JComponent comp = (JComponent)i.next();
        if (i.hasNext())
        {
          dest.add("x=0,xSpan=1,xBorder=2,yBorder=2,xGrow=t", comp);
          dest.add((JComponent)i.next());
        }
        else
          dest.add("x=0,xSpan=2,yBorder=2", comp);
      }
    }
    else
      while (i.hasNext())
        dest.add("x=0,yBorder=2,xGrow=t,yGrow=t", (JComponent)i.next());
  }

  protected void onBoardChange(Point2 where)
  { }

  public void onActivate()
  { }

  public void onDeactivate()
  { }

  /**
   * Handles node events: types 5 and 6 refresh the buttons when the current node or one of its
   * children changed, and type 7 moves treeListener from the old node to the new current node.
   */
  protected void handleEvent(Event ev)
  {
    EntryStore src = (EntryStore)ev.source;
    switch (ev.type)
    {
    case 5:
      if (enabled && src == gameState.getCurrent())
        updateButtons();
      break;

    case 6:
      if (enabled && src.parent == gameState.getCurrent())
        updateButtons();
      break;

    // The root keeps its listener, and the new current node gets one unless it is the root,
    // keeping the pairing that removeNotify undoes.
    case 7:
      if (src != gameState.root)
        src.removeListener(treeListener);

      EntryStore current = gameState.getCurrent();
      if (current != gameState.root)
        current.addListener(treeListener);
      if (enabled)
        updateButtons();
      break;
    }
  }

  /**
   * Saves the slider value, then applies the new delay to both the repeat and the first tick and
   * restarts the timer so the delay takes effect at once.
   */
  private void updateSpeed()
  {
    Settings.put("}~y0y<Z3",
     speedSlider.getValue());
    int newDelay = computeDelay();
    autoPlayTimer.setDelay(newDelay);
    autoPlayTimer.setInitialDelay(newDelay);
    autoPlayTimer.restart();
  }

  /**
   * Maps the slider exponentially to a timer delay in milliseconds, the exponent falling linearly
   * as the value rises. Example with maximum 1000: value 1000 gives about 250, value 500 about
   * 3873, value 0 about 60000.
   */
  private int computeDelay()
  {
    double value = speedSlider.getValue();
    double max = speedSlider.getMaximum();
    return (int)Math.exp(5.52146091786225 +
     5.480638923341951 * ((max - value) / max));
  }

  public Game getBoard()
  { return board; }

  public SgfTree getGameState()
  { return gameState; }

  public BoardPanel getBoardView()
  { return boardView; }

  /**
   * Built on first use and then reused.
   */
  protected final JComponent getControls()
  {
    if (defaultControls == null)
      defaultControls = createControls();

    return defaultControls;
  }

  protected abstract void setNavigable(boolean selectable);

  protected abstract boolean isNavigable(int action);

  /**
   * Key installation runs each time the panel joins a hierarchy.
   */
  public void addNotify()
  {
    super.addNotify();
    installKeys(this);
  }

  private void installKeys(Component src)
  {
    // The navigation keys, then F1 to F8, the tool menu's accelerators.
    KeyStroke[] keys = new KeyStroke[keyBindings.length + 8];
    for (int i = 0; i < keyBindings.length; i++)
      keys[i] = KeyStroke.getKeyStroke(keyBindings[i].keyCode,
       keyBindings[i].modifiers);
    for (int i = 0; i < 8; i++)
      keys[keyBindings.length + i] = KeyStroke.getKeyStroke(KeyEvent.VK_F1 + i, 0);
    installKeysOn(src, keys);
  }

  /**
   * Walks src and all its descendants. Text components are skipped along with their subtrees, so
   * they keep their own keys; for any other component below this panel, each listed stroke it
   * binds in any of the three input maps is rebound to the name "bogus", taking it from the
   * component's own action.
   */
  private void installKeysOn(Component src, KeyStroke[] keys)
  {
    if (src instanceof JTextComponent)
      return;

    if (src != this && src instanceof JComponent)
    {
      JComponent comp = (JComponent)src;
      for (int i = 0; i < keys.length; i++)
        if (comp.getActionForKeyStroke(keys[i]) != null)
          for (int j = 0; j < 3; j++)
            if (comp.getInputMap(j).get(keys[i]) != null)
              comp.getInputMap(j).put(keys[i], "bogus");
    }

    if (src instanceof Container)
    {
      Container parent = (Container)src;
      for (int i = 0; i < parent.getComponentCount(); i++)
        installKeysOn(parent.getComponent(i), keys);

      // The shared containerListener is added at most once per container, so repeated passes do
      // not stack it.
      EventListener[] listeners1 = parent.getListeners(
       ContainerListener.class);
      for (int i = 0; i < listeners1.length; i++)
        if (listeners1[i] == containerListener)
          return;

      parent.addContainerListener(containerListener);
    }
  }

  protected JComponent getInfoPanel()
  { return infoPanel; }

  protected BoardPanel createBoardView(Game board)
  { return new BoardPanel(board); }

  /**
   * These static accessors let other classes in the package reach the panel's private members.
   */
  static Game boardOf(GameViewPanel viewPanel)
  { return viewPanel.board; }

  static ClockPanel[] viewsOf(GameViewPanel viewPanel)
  { return viewPanel.playerViews; }

  static void installKeysOf(GameViewPanel viewPanel, Component dest)
  { viewPanel.installKeys(dest); }

  static void updateSpeedOf(GameViewPanel viewPanel)
  { viewPanel.updateSpeed(); }

  static void navigateOf(GameViewPanel viewPanel, int code, int modifiers)
  { viewPanel.navigate(code, modifiers); }

  protected final JButton helpPageButton = new JButton(
   Messages.getString(1436228516));

  protected final ContextMenu2 popupMenu = new ContextMenu2();
  protected final JButton moreButton = new JButton(
   Messages.getString(-451068489));

  protected final JMenuItem menuItem = new JMenuItem(
   Messages.getString(-451068487));

  /**
   * Null when Messages.isAppletMissing() is false, which is why init and updateSaveItem check it.
   */
  protected final JMenuItem saveMenuItem = Messages.isAppletMissing() ? new JMenuItem(
   Messages.getString(-451068483)) : null;

  /**
   * Shared by all panels; while null, updateSaveItem leaves the save item's state untouched.
   */
  public static Exporter exporter = null;

  protected final JButton passButton = new JButton(
   Messages.getString(1436228514));

  protected final JPanel infoPanel = new JPanel(new TableLayout());
  final JPanel centerPanel = new ThinPanel();
  private BoardPanel boardView;
  private Game board;
  private SgfTree gameState;
  /**
   * Slots 0 and 1 hold the two players' clock views, built in init from root properties at the
   * same index.
   */
  private final ClockPanel[] playerViews = new ClockPanel[2];
  protected ClockPanel activeView = null;
  private JComponent defaultControls;
  private final JButton[] navButtons = new JButton[4];
  private final CardLayout cards = new CardLayout();
  private final JPanel cardPanel = new JPanel(cards);
  private final ArrayList extraComponents = new ArrayList();
  private final JSlider speedSlider = new JSlider();
  private final JButton autoPlayButton = new JButton(new ButtonAction(4));
  private Timer autoPlayTimer;
  /**
   * Gates the navigation buttons; it changes only through setActive.
   */
  private boolean enabled = true;
  private GameEventListener listeners = null;
  private ButtonDialog selection = null;
  private final BlinkLabel infoLabel = new BlinkLabel("", SwingConstants.CENTER);
  private final BlinkLabel titleLabel = new BlinkLabel("",
   SwingConstants.CENTER);
  private final JPanel controlsPanel = ManagedFrame.createPanel(new TableLayout());
  private Rules rules;
  private final WindowHolder menuState = new WindowHolder();

  /**
   * Each binding ties a navigation code and modifier mask to an action name and key. Ctrl+X runs
   * code 4, Ctrl+Left and Ctrl+Right run codes 7 and 8, and Up and Down run codes 5 and 6 with or
   * without Ctrl.
   */
  private final KeyBinding[] keyBindings = {
   new KeyBinding(this, 0, 0, "a", KeyEvent.VK_HOME),
   new KeyBinding(this, 1, 0, "b", KeyEvent.VK_LEFT),
   new KeyBinding(this, 2, 0, "c", KeyEvent.VK_RIGHT),
   new KeyBinding(this, 3, 0, "d", KeyEvent.VK_END),
   new KeyBinding(this, 4, KeyEvent.CTRL_MASK, "e", KeyEvent.VK_X),
   new KeyBinding(this, 5, 0, "f", KeyEvent.VK_UP),
   new KeyBinding(this, 6, 0, "g", KeyEvent.VK_DOWN),
   new KeyBinding(this, 7, KeyEvent.CTRL_MASK, "h", KeyEvent.VK_LEFT),
   new KeyBinding(this, 8, KeyEvent.CTRL_MASK, "i", KeyEvent.VK_RIGHT),
   new KeyBinding(this, 5, KeyEvent.CTRL_MASK, "f", KeyEvent.VK_UP),
   new KeyBinding(this, 6, KeyEvent.CTRL_MASK, "g", KeyEvent.VK_DOWN)
  };

  /**
   * These listeners hold this panel and are created with it, so init and removeNotify add and
   * remove the same objects.
   */
  private final GameEventListener boardListener = new StateChangeListener(this);
  private final GameEventListener treeListener = new ChildUpdateListener(this);
  private final GameEventListener cursorListener = new ForwardingListener2(this);
  private final ContainerListener containerListener = new ChildAddedListener(this);
}
