/*
 * Builds the main client frame: three ad panels, a menu bar, and a tab area that shows either one
 * bare panel or a JTabbedPane of several panels, with popped-out panels stacked beside it. A
 * single TabChangeHandler is registered on every menu item, the tab pane, the update timer and
 * each added panel. The package-level static helpers at the end give other classes access to the
 * private dispatchAction, handleEvent and selectDefaultTab. The menus start disabled, and
 * initializeTabs enables them after refresh has set the privilege-dependent items and the seat
 * check boxes have been replayed. The tab pane sits in tabPanel only while it holds two or more
 * panels.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.Collator;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

/**
 * The main client window, holding the menu bar and the tabbed panels.
 *
 */
public class MainWindow extends ManagedFrame {

	/**
	 * Shared application state, passed to every dialog and window this frame opens.
	 */
	private final ActionStore appState;

	// private data
	private JPanel tabPanel;
	/**
	 * Holds docked panels in collator order, and lives inside tabPanel only while two or more
	 * panels are docked.
	 */
	private final JTabbedPane tabPane = new JTabbedPane();
	/**
	 * Receives menu actions, tab changes, timer ticks and panel events; handing them on into this
	 * class depends on the static helpers below.
	 */
	private final TabChangeHandler mainListener = new TabChangeHandler(this);
	/**
	 * Changed only through setShowTabs.
	 */
	private boolean showTabs = true;
	private final WindowHolder optionsWindow    = new WindowHolder();
	private final WindowHolder statsWindow    = new WindowHolder();
	private final WindowHolder sendWindow    = new WindowHolder();

	/**
	 * There is one holder for each ChatDialog index (0, 1 and 2), opened from optionItem0,
	 * optionItem1 and optionItem2.
	 */
	private final WindowHolder firstWindow       = new WindowHolder();
	private final WindowHolder secondWindow       = new WindowHolder();
	private final WindowHolder thirdWindow       = new WindowHolder();

	private final JMenuItem serverStatsItem = new JMenuItem(
		Messages.getString(-903340606));
	private final JMenuItem hostItem = new JMenuItem(
		Messages.getString(-903340602));
	private final JMenuBar menuBar = new JMenuBar();
	/**
	 * Non-null only while auto-play is running. Its ticks repaint serverMenu, which carries the
	 * SpinnerIcon.
	 */
	private javax.swing.Timer updateTimer;
	private final JMenu serverMenu = new JMenu(Messages.getString(-903340581));
	private final JCheckBoxMenuItem autoRefreshItem = new JCheckBoxMenuItem(
		Messages.getString(-903340601));
	private final JMenuItem chatItem = new JMenuItem(Messages.getString(-903340567));	
	private final JMenu toolsMenu = new JMenu(Messages.getString(-903340811));

	private final JMenu recentMenu = new JMenu(Messages.getString(-903340460));
	/**
	 * Records the user's isEmphasized value from the last menu rebuild; refresh rebuilds the
	 * recent menu when that value changes.
	 */
	private boolean recentFlag;
	private final JMenuItem openItem = new JMenuItem(
		Messages.getString(-903340471));
	private final JMenuItem createGameItem = new JMenuItem(
		Messages.getString(-903340632));
	private final JMenuItem logoutItem = new JMenuItem(Messages.getString(-903340748));
	private final JMenuItem inputItem = new JMenuItem(Messages.getString(-903340554));
	private final JMenuItem historyItem = new JMenuItem(Messages.getString(-903340516));
	private final JMenuItem messageItem = new JMenuItem(
		Messages.getString(-903340528));
	private final JMenuItem optionItem0 = new JMenuItem(Messages.getString(-1538213164));
	private final JMenuItem optionItem1 = new JMenuItem(Messages.getString(-1538213163));
	private final JMenuItem optionItem2 = new JMenuItem(Messages.getString(-1538213162));
	private final JCheckBoxMenuItem filterItem = new JCheckBoxMenuItem(
		Messages.getString(-903340479));

	private final JMenuItem historyDialogItem = new JMenuItem(
		Messages.getString(-903340733));
	private final JMenuItem actionCommandItem = new JMenuItem(
		Messages.getString(-903340681));
	private final JMenuItem commandActionItem = new JMenuItem(
		Messages.getString(-903340763));
	private final JMenuItem dispatchItem = new JMenuItem(
		Messages.getString(-903340651));
	
	private final JMenuItem listItem = new JMenuItem(
		Messages.getString(-903340616));
	private final JMenuItem entryItem = new JMenuItem(
		Messages.getString(-903340769));
	/**
	 * Index i matches seatPanels[i] and the getFlags() value of a SeatPanel.
	 */
	private final JCheckBoxMenuItem [] soundItems = new JCheckBoxMenuItem[3];
	/**
	 * An entry is filled by insertTabSorted and cleared by event 65540. It is null while that
	 * seat's panel isn't open.
	 */
	private SeatPanel [] seatPanels = new SeatPanel[3];
	private final JMenuItem nameItem = new JMenuItem(Messages.getString(-903340696));
	private final JMenuItem shutdownItem = new JMenuItem(Messages.getString(-903340598));
	private final JMenuItem squareItem = new JMenuItem(
		Messages.getString(-903340691));
	private final JMenuItem stopItem = new JMenuItem(Messages.getString(-903340700));

	private final JMenuItem aboutItem = new JMenuItem(
		Messages.getString(-903340822));
	private final JMenuItem helpMenuItem = new JMenuItem(
		Messages.getString(1436228516));
	private final JMenuItem termsItem = new JMenuItem(
		Messages.getString(-903340538));

	// child windows
	public final WindowHolder tabListenerRegistry = new WindowHolder();
	private WindowHolder chatWindow = new WindowHolder();
	private int lastWidth = 0;
	/**
	 * The last getKind value seen by refresh. It starts at 0, so the first refresh at level 3 or
	 * above adds toolsMenu.
	 */
	private int serverLevel = 0;
	private short pendingFlags;
	/**
	 * Written only through setWindowActive.
	 */
	private boolean windowActive = false;

	public MainWindow(ActionStore state) {
		super(Messages.getString(-903340695));

		appState = state;
		// The frame doesn't hide or dispose itself on close; any close handling falls to window
		// listeners such as the one added next.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowStateListener(this, state));
		this.pendingFlags = pendingFlags;

		getContentPane().setLayout(new BorderLayout());

		// A single column with any number of rows and 2-pixel gaps, stacking the tab pane and any
		// popped-out panels.
		tabPanel = new JPanel(new GridLayout(0, 1, 2, 2));
		tabPanel.setOpaque(false);
		getContentPane().add(tabPanel);
		tabPane.setOpaque(false);
		tabPane.addChangeListener(mainListener);

		(new AdImagePanel(
			state, (byte) 0, 468, 60,
			(JComponent)getContentPane(), "North"))
			.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));

		// A channel of its own: two panels on one channel would both read the same ad's stream.
		(new AdImagePanel(
			state, (byte) 2, 728, 90,
			(JComponent)getContentPane(), "North"))
			.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));

		(new AdImagePanel(
			state, (byte) 1, 120, 240,
			(JComponent)getContentPane(), "West"))
			.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));

		setJMenuBar(menuBar);

		JMenu menu;

		menu = new JMenu(Messages.getString(-903340739));
		// Stays disabled until initializeTabs enables every JMenu in the bar.
		menu.setEnabled(false);
		menu.add(squareItem);
		squareItem.addActionListener(mainListener);
		menu.add(serverStatsItem);
		serverStatsItem.addActionListener(mainListener);
		menu.add(hostItem);
		hostItem.addActionListener(mainListener);
		// These two ActionMenus post the event codes 65541 and 65542, which handleEvent routes to
		// ToolCommand.insert.
		if (Messages.isAppletMissing()) {
			menu.add(new ActionMenu(
				Messages.getString(-903340576), state, 10,
				mainListener, 65541, null));
			menu.add(new ActionMenu(
				Messages.getString(-903340485), state, -5,
				mainListener, 65542, null));
		}
		menu.addSeparator();
		menu.add(stopItem);
		stopItem.addActionListener(mainListener);
		stopItem.setAccelerator(
			KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK));
		menuBar.add(menu);
		
		menu = serverMenu;
		menuBar.add(menu);
		// Idle icon; updateAutoPlay swaps in a running SpinnerIcon while auto-play is on.
		menu.setIcon(new SpinnerIcon(false));
		menu.add(autoRefreshItem);
		autoRefreshItem.setAccelerator(
			KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
		menu.add(chatItem);
		autoRefreshItem.addActionListener(mainListener);
		chatItem.addActionListener(mainListener);

		menuBar.add(menu = new JMenu(Messages.getString(-903340574)));
		menu.setEnabled(false);
		menu.add(createGameItem);
		Identifier id = state.getCurrentUser();
		createGameItem.addActionListener(mainListener);
		menu.add(logoutItem);
		logoutItem.addActionListener(mainListener);
		menu.add(ToolCommand.lookup(state).createMenuItem(this));

		// Create and logout are enabled in opposite states of isHighlighted, so at most one of the
		// two is usable.
		createGameItem.setEnabled(id.isHighlighted());
		logoutItem.setEnabled(!id.isHighlighted());

		historyItem.addActionListener(mainListener);
		menu.add(historyItem);
		// Stores the item under HistoryWindow.componentKey in the shared state so that it can be
		// reached from elsewhere through that key.
		state.values.put(HistoryWindow.componentKey, historyItem);
		historyItem.setEnabled(HistoryWindow.hasHistory(state));
		filterItem.setToolTipText(
			Messages.getString(-903340477));
		menu.add(filterItem);
		menu.addSeparator();
		menu.add(optionItem0);
		optionItem0.addActionListener(mainListener);
		menu.add(optionItem1);
		optionItem1.addActionListener(mainListener);
		menu.add(optionItem2);
		optionItem2.addActionListener(mainListener);
		menu.addSeparator();
		menu.add(inputItem);
		inputItem.addActionListener(mainListener);
		menu.add(messageItem);
		messageItem.addActionListener(mainListener);

		menu = new JMenu(Messages.getString(-903340618));
		menuBar.add(menu);
		menu.setEnabled(false);
		menu.add(listItem);
		listItem.addActionListener(mainListener);
		menu.add(entryItem);
		entryItem.addActionListener(mainListener);
		entryItem.setEnabled(!id.isHighlighted());
		menu.addSeparator();
		// one check box per seat panel
		for (int i = 0; i < 3; i++) {
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(
				Messages.getString(1689845736 + i));
			soundItems[i] = item;
			menu.add(item);
			item.addActionListener(mainListener);
			// A per-index setting remembers each check box; when nothing is stored, indices 0 and
			// 1 default to on and index 2 to off.
			item.setSelected(Settings.get(
				"Iy{jg!Rw" + i, i != 2));
		}

		menuBar.add(ToolCommand.lookup(state).menu);
		// The ToolCommand menu is shared through the state, so this frame registers itself with
		// it.
		ToolCommand.lookup(state).menu.addFrame(this);
		menu = new JMenu(Messages.getString(-903340467));		
		menuBar.add(menu);
		JMenuItem menuItem = new JMenuItem(Messages.getString(-903340822));
		menu.add(menuItem);
		menuItem.addActionListener(
			new HelpLinkListener(this, -903340465, "/kgsPlus.jsp"));
		menuItem = new JMenuItem(Messages.getString(-903340466));
		menu.add(menuItem);
		menuItem.addActionListener(
			new HelpLinkListener(this, -903340464, "/plusSchedule.jsp"));
		menu.add(recentMenu);
		menu.add(openItem);
		WindowHolder windowManager = new WindowHolder();
		openItem.addActionListener(new OpenActionListener(
			this, windowManager, state));

		menuBar.add(menu = new JMenu(
			Messages.getString(1436228516)));
		menu.setEnabled(false);
		menu.add(helpMenuItem);
		helpMenuItem.addActionListener(mainListener);
		menu.add(termsItem);
		termsItem.addActionListener(mainListener);
		menu.addSeparator();
		menu.add(aboutItem);
		aboutItem.addActionListener(mainListener);

		// toolsMenu is filled here but not added to the bar; refresh adds or removes it according
		// to the user's level.
		toolsMenu.add(nameItem);
		nameItem.addActionListener(mainListener);
		toolsMenu.add(shutdownItem);
		shutdownItem.addActionListener(mainListener);
		toolsMenu.addSeparator();
		toolsMenu.add(historyDialogItem);
		historyDialogItem.addActionListener(mainListener);
		toolsMenu.add(dispatchItem);
		dispatchItem.addActionListener(mainListener);
		toolsMenu.add(actionCommandItem);
		actionCommandItem.addActionListener(mainListener);
		toolsMenu.add(commandActionItem);
		commandActionItem.addActionListener(mainListener);
		pack();
	}
	
	/**
	 * The natural size uses a width of 38 line heights and a height of about 0.707 of that width.
	 * For a 16-pixel line, fontSize is 608, and (608·181 + 128) >> 8 = 430. Insets are added to
	 * both, and each dimension only grows the superclass's preferred size.
	 */
	public Dimension getNaturalSize() {
		Dimension pref  = super.getNaturalSize();
		Insets    insets = getInsets();
		int fontSize = getFontMetrics(getFont()).getHeight() * 38;
		int height = ((fontSize * 181 + 128) >> 8)
			+ insets.top + insets.bottom;
		int width = fontSize + insets.left + insets.right;
		if (width > pref.width)
			pref.width = width;
		if (height > pref.height)
			pref.height = height;
		return pref;
	}
		
	/**
	 * Routes on the identity of the event source, so each branch fires only for its own item, and
	 * the timer is tested first because it ticks every 200 ms. Sources that match no item fall to
	 * the final loop over the seat check boxes.
	 */
	private void dispatchAction(Object source) {
		if (source == updateTimer)
			serverMenu.repaint();
		else if (source == stopItem)
			appState.requestStop();
		else if (source == serverStatsItem) {
			statsWindow.setWindow(new ServerStatsFrame(appState, this));	
		}
		else if (source == hostItem) {
			optionsWindow.setWindow(ToolCommand.lookup(appState).transform(this));
			ToolCommand.attachTo(appState, optionsWindow.getWindow());
		}
		else if (source == createGameItem) {
			// Disabled before the dialog opens, and the item itself is handed to the dialog.
			createGameItem.setEnabled(false);
			new CreateGameWindow(this, appState, createGameItem);
		}
		else if (source == logoutItem)
			appState.logout(appState.getCurrentUser().name);
		else if (source == inputItem)
			new InputDialog(-903340742, this, new SimpleActionListener(this), appState);
		else if (source == historyItem)
			new HistoryWindow(this, null, appState);
		else if (source == listItem)
			tabListenerRegistry.setWindow(new GameListDialog(appState, this));
		else if (source == entryItem)
			new EntryDialog(appState, this);
			
		else if (source == historyDialogItem)
			new HistoryDialog(null, appState, this);
		else if (source == dispatchItem)
			new InputDialog(-903340758, this, new CommandDispatchListener(this), appState);
		else if (source == actionCommandItem)
			new InputDialog(-903340825, this, new ActionCommandListener(this), appState);
		else if (source == commandActionItem)
			new InputDialog(-903340744, this, new CommandActionListener(this), appState);
		else if (source == nameItem)
			new NameEditDialog(appState, this);
		else if (source == shutdownItem)
			new ShutdownWarningDialog(appState, this);
			
		else if (source == squareItem)
			new SquareDialog(appState, this);
		
		else if (source == helpMenuItem) {
			ResourceUtil.showHelp("main.html");
		}
		else if (source == termsItem)
			ResourceUtil.showHelp("../tos.jsp");
		else if (source == aboutItem) {
			showAbout();
		}
		else if (source == messageItem)
			sendWindow.setWindow(new SendMessageDialog(appState, this));
			
		else if (source == optionItem0) {
			ChatDialog optionDialog = new ChatDialog(this, appState, 0);
			optionDialog.pack();
			optionDialog.setVisible(true);
			firstWindow.setWindow(optionDialog);
			ToolCommand.attachTo(appState, optionDialog);
		}
		else if (source == optionItem1) {
			ChatDialog optionDialog = new ChatDialog(this, appState, 1);
			optionDialog.pack();
			optionDialog.setVisible(true);
			secondWindow.setWindow(optionDialog);
			ToolCommand.attachTo(appState, optionDialog);
		}
		else if (source == optionItem2) {
			ChatDialog optionDialog = new ChatDialog(this, appState, 2);
			optionDialog.pack();
			optionDialog.setVisible(true);
			thirdWindow.setWindow(optionDialog);
			ToolCommand.attachTo(appState, optionDialog);
		}
		else if (source == autoRefreshItem) {
			// A JCheckBoxMenuItem flips itself on click, so the check is set again from
			// isAutoPlaying after the toggle.
			if (appState.isAutoPlaying())
				appState.stopAutoPlay();
			else {
				ToolCommand.lookup(appState).refreshView((JComponent)getContentPane());
			}
			autoRefreshItem.setSelected(appState.isAutoPlaying());
		}
		else if (source == chatItem) {
		// An existing chat window is reused when bringToFront succeeds; a new one is created only
		// otherwise.
		if (!chatWindow.bringToFront())
			chatWindow.setWindow(ToolCommand.lookup(appState).create(appState,
				(JComponent)getContentPane()));
		}
		else {
			// Ticking a seat box saves true and opens that game list. Unticking closes the
			// matching seat panel if one is open; the false setting is saved in handleEvent case
			// 65540.
			for (short i = 0; i < 3; i++) {
				if ((source == soundItems[i])) {
					if (soundItems[i].isSelected()) {
						Settings.put("Iy{jg!Rw" + i, true);
						appState.openGameList(i);
					}
					else if (seatPanels[i] != null)
						seatPanels[i].close();
				}
			}
		}
	}

	/**
	 * Starts the timer only when none exists and stops it only when one does, so repeated calls
	 * never stack timers or stop a missing one.
	 */
	public void updateAutoPlay() {
		boolean playing = appState.isAutoPlaying();
		autoRefreshItem.setSelected(playing);
		if (playing) {
			if (updateTimer == null) {
				autoRefreshItem.setToolTipText(
					Messages.getString(-903340588));
				serverMenu.setIcon(new SpinnerIcon(true));
				updateTimer = new javax.swing.Timer(200, mainListener);
				updateTimer.start();
			}
		}
		else if (updateTimer != null) {
			autoRefreshItem.setToolTipText(
				Messages.getString(-903340585));
			serverMenu.setIcon(new SpinnerIcon(false));
			updateTimer.stop();
			updateTimer = null;
		}
	}

	public void refresh() {
		updateAutoPlay();
		Identifier id = appState.getCurrentUser();
		int level = id.getKind();
		// The tools menu is removed and re-added when the level changes. Level 3 shows the menu,
		// and level 4 or above enables the administrative items. For example, moving from 0 to 3
		// adds the menu with those items disabled.
		if (serverLevel != level) {
			JMenuBar menuBar = getJMenuBar();
			if (serverLevel >= 3)
				menuBar.remove(toolsMenu);
			if (level >= 3)
				menuBar.add(toolsMenu);
			serverLevel = level;
			boolean active = level >= 4;
			nameItem.setEnabled(active);	
			shutdownItem.setEnabled(active);
			commandActionItem.setEnabled(active);
			dispatchItem.setEnabled(active);
			actionCommandItem.setEnabled(active);
		}
		// Restricted panels are collected from both containers before any is closed, so the index
		// loops run over unchanged child lists.
		if (id.isCircled() && id.getKind() < 4) {
			ArrayList panelList = new ArrayList();
			for (int i = tabPane.getComponentCount() - 1; i >= 0; i--) {
				Component c = tabPane.getComponent(i);
				if (c instanceof LayoutPanel)
					panelList.add(c);
			}
			for (int i = tabPanel.getComponentCount() - 1; i >= 0; i--) {
				Component c = tabPanel.getComponent(i);
				if (c instanceof LayoutPanel)
					panelList.add(c);
			}
			for (
				Iterator iter = panelList.iterator(); iter.hasNext();) {
				LayoutPanel panel = (LayoutPanel)iter.next();
				if (panel.closesWhenRestricted())
					panel.close();
			}
		}
		if (recentFlag != id.isEmphasized())
			rebuildRecentMenu(appState.getRecentGames());
	}

	protected String getStateKey() {
		return "b4O?(h46";
	}

	/**
	 * With no panel yet, the panel goes straight into tabPanel with a bevel border. A second panel
	 * moves both into the tab pane, which is placed first in tabPanel. Later panels are inserted
	 * in sorted order.
	 */
	public final void addTab(LayoutPanel panel, boolean select) {
		panel.setListener(mainListener);

		if (tabPanel.getComponentCount() > 0) {
			if (tabPane.getComponentCount() == 0) {
				LayoutPanel first = (LayoutPanel)tabPanel.getComponent(0);
				placeTab(first, true, -1);
				placeTab(panel, true, -1);
				tabPanel.add(tabPane, 0);
			}
			else
				insertTabSorted(panel);
			if (select)
				tabPane.setSelectedComponent(panel);
		}
		else {
			tabPanel.add(panel);
			placeTab(panel, false, -2);
		}
		tabPanel.revalidate();
		tabPanel.repaint();
	}

	/**
	 * A panel missing from tabPane is a popped-out or sole panel. When the tab pane drops to a
	 * single tab, that tab goes back into tabPanel at index 0 and the tab pane is removed.
	 */
	public final void removeTab(JPanel panel) {
		if (tabPane.indexOfComponent(panel) == -1)
			tabPanel.remove(panel);
		else {
			tabPane.remove(panel);
			if (tabPane.getComponentCount() == 1) {
				tabPanel.remove(tabPane);
				LayoutPanel last = (LayoutPanel)tabPane.getComponent(0);
				placeTab(last, false, 0);
			}
		}
		if (tabPanel.getComponentCount() > 0) {
			Component c = tabPanel.getComponent(0);
			// A LayoutPanel first in tabPanel means no tab pane is in front, so that panel is
			// marked inactive.
			if (c instanceof LayoutPanel)
				((LayoutPanel)c).setActive(false);
		}
		tabPanel.revalidate();
		repaint();
	}

	public void showAbout() {
		ButtonDialog2 aboutDialog =
			new ButtonDialog2(
				Messages.getString(-903340568),
				this);
		String beta = Strings.getText("version.beta");
		// The version parts must be integer text, or Integer.valueOf throws NumberFormatException.
		// The beta suffix is added only when the text is present.
		JLabel label = new JLabel(Messages.getFormattedString(-903340770,
			new Object[]{
				Integer.valueOf(Strings.getText("version.major")),
				Integer.valueOf(Strings.getText("version.minor")),
				Integer.valueOf(Strings.getText("version.bugfix"))
			}) + (beta == null ? "" : " beta" + beta), SwingConstants.CENTER);

		label.setFont(label.getFont().deriveFont(Font.BOLD));
		aboutDialog.getMainComponent().add(label);
		aboutDialog.getMainComponent().add("x=0", new JLabel(
			"\u00a9 Alex Sample",
			SwingConstants.CENTER));
		aboutDialog.getMainComponent().add("x=0", new JLabel(
			"jspeex \u00a9 1999-2003 Wimba S.A.",
			SwingConstants.CENTER));
		aboutDialog.getMainComponent().add("x=0", new JLabel(
			Messages.getString(-903340732),
			SwingConstants.CENTER));
		aboutDialog.getMainComponent().add("x=0", new JLabel(
			Strings.getText("adminEmail"),
			SwingConstants.CENTER));
		String message = Messages.getString(-903340579);
		// The extra line is shown only for a non-null, non-empty message.
		if (message != null && message.length() > 0)
			aboutDialog.getMainComponent().add("x=0", new JLabel(
				message, SwingConstants.CENTER));
		aboutDialog.addButton(Messages.getString(1436228518),
			new DisposeActionListener(this, aboutDialog));
		aboutDialog.packRelativeTo(this);
		aboutDialog.setResizable(false);
		ToolCommand.attachTo(appState, aboutDialog);
		aboutDialog.setVisible(true);
	}

	/**
	 * Whether this window has the focus.
	 */
	public boolean isWindowActive() {
		return windowActive;
	}

	public boolean isShowingTabs() {
		return showTabs;
	}

	/**
	 * Replaying each seat check box through dispatchAction opens the game lists that were left
	 * ticked. The listener is then registered as a state task, and the menus are finally enabled.
	 */
	public void initializeTabs() {
		refresh();
		for (int i = 0; i < 3; i++)
			dispatchAction(soundItems[i]);

		appState.addTask(mainListener);

		for (int i = 0; i < menuBar.getComponentCount(); i++) {
			Component c = menuBar.getComponent(i);
			if (c instanceof JMenu)
				((JMenu)c).setEnabled(true);
		}
	}

	/**
	 * Codes 65537 and 65538 set or clear the highlight of an unselected tab. Code 65539 toggles a
	 * panel between docked and popped out, 65540 closes a seat, and 65541 and 65542 come from the
	 * two ActionMenus. Any other code throws IllegalArgumentException.
	 */
	private void handleEvent(Event e) {
		LayoutPanel panel =
					e.source instanceof LayoutPanel ? (LayoutPanel)e.source : null;
		switch (e.type) {
			case 65537:
			case 65538:
				if (tabPane.getSelectedComponent() != e.source) {
					int index = tabPane.indexOfComponent(panel);
					if (index >= 0) {
						Color color =
							e.type == 65537 ?
							UIManager.getColor("org.garbefen.selTextBg")
							: null;
						tabPane.setBackgroundAt(index, color);
					}
				}
				break;
			case 65539:
				// A panel outside the tab pane is docked. The sole panel at index 0, with no tab
				// pane, can't be docked and is left alone.
				if (tabPane.indexOfComponent(panel) == -1) { // popup
					if (tabPanel.getComponent(0) != panel) {
						if (tabPane.getComponentCount() == 0) {
							LayoutPanel first =
								(LayoutPanel)tabPanel.getComponent(0);
							placeTab(first, true, -1);
							placeTab(panel, true, -1);
							tabPanel.add(tabPane, 0);
						}
						else
							placeTab(panel, true, 1);
						tabPane.setSelectedComponent(panel);
					}
				}
				else if (tabPane.getComponentCount() > 1) {
					placeTab(panel, false, -1);
					if (tabPane.getComponentCount() == 1) {
						tabPanel.remove(tabPane);
						LayoutPanel last =
							(LayoutPanel)tabPane.getComponent(0);
						placeTab(last, false, 0);
						last.setActive(false);
					}
				}
				panel.revalidate();
				tabPanel.revalidate();
				tabPanel.repaint();
				break;
			case 65540:
				SeatPanel seat = (SeatPanel)panel;
				// getFlags is the seat index: its setting is turned off, the slot is cleared and
				// its check box is unticked.
				Settings.put("Iy{jg!Rw" + seat.getFlags(), false);
				removeTab(seat);
				seatPanels[seat.getFlags()] = null;
				soundItems[seat.getFlags()].setSelected(false);
				break;
			case 65541:
			case 65542:
				ToolCommand.lookup(appState).insert((ActionItem)e.source, this,
					e.type == 65542);
				break;
			default:
				throw new IllegalArgumentException();
		}
	}

	/**
	 * A popup with true moves the panel into the tab pane in sorted order, and the index is then
	 * ignored. Otherwise the panel leaves the tab pane and is added to tabPanel at the index,
	 * where -1 appends. An index of -2 only sets the border.
	 */
	private void placeTab(LayoutPanel panel, boolean popup, int index) {
		panel.setBorder(popup ? null : BorderFactory.createBevelBorder(
			BevelBorder.RAISED));
		if (popup) {
			tabPanel.remove(panel);
			insertTabSorted(panel);
			panel.setActive(true);
		}
		else if (index != -2) {
			tabPane.remove(panel);
			tabPanel.add(panel, index);
			tabPane.validate();
			panel.setVisible(true);
		}
	}

	public void dispose() {
		if (updateTimer != null) {
			updateTimer.stop();
			updateTimer = null;
		}
		// The selected tab's title is saved here and read back by selectDefaultTab.
		Component currentTab = tabPane.getSelectedComponent();
		if ((currentTab != null) && (currentTab instanceof LayoutPanel)) {
			Settings.put(
				"4`hzHW3@",
				((LayoutPanel)currentTab).describe());
		}
		// Every LayoutPanel in both containers is released, walking from the last child down to
		// the first.
		int index = tabPane.getComponentCount() - 1;
		while (index >= 0) {
			Component c = tabPane.getComponent(index--);
			if (c instanceof LayoutPanel)
				((LayoutPanel)c).release();
		}
		index = tabPanel.getComponentCount() - 1;
		while (index >= 0) {
			Component c = tabPanel.getComponent(index--);
			if (c instanceof LayoutPanel)
				((LayoutPanel)c).release();
		}
		super.dispose();
	}

	Component getTabContainer() {
		return tabPane;
	}

	/**
	 * With the filter off every identifier passes; with it on, only members of user list 0 pass.
	 */
	public boolean isAllowed(Identifier id) {
		if (!filterItem.isSelected())
			return true;
		return appState.getUserList(0).containsItem(id);
	}

	void rebuildRecentMenu(TreeMap map) {
		recentFlag = appState.getCurrentUser().isEmphasized();
		recentMenu.removeAll();
		DateFormat formatter = DateFormat.getDateTimeInstance(
			DateFormat.SHORT, DateFormat.SHORT);
		// A single Date is reused for every entry, because it only feeds the formatter.
		Date date = new Date(0);
		// only entries from the last 35 days
		Set<Map.Entry> set = map.tailMap(new Long(System.currentTimeMillis() -
			3024000000L)).entrySet();
		for (Map.Entry entry : set) {
			Item item = (Item)entry.getValue();
			date.setTime(item.timestamp);
			JMenuItem menuItem = new JMenuItem(item.label.formatProperty(
				MessageBundle.current()) + " \u2014 " + formatter.format(date));
			menuItem.setEnabled(DateRangePanel.isViewable(item, appState));
			menuItem.addActionListener(
				new ItemActionListener(this, item.timestamp));

			recentMenu.add(menuItem);
		}
	}

	/**
	 * Inserts before the first tab whose title sorts after this one under the locale Collator, so
	 * equal titles go after existing ones. For example, "Beta" lands between "Alpha" and "Gamma"
	 * at index 1.
	 */
	private void insertTabSorted(LayoutPanel panel) {
		if (panel instanceof SeatPanel) {
			SeatPanel seat = (SeatPanel)panel;
			seatPanels[seat.getFlags()] = seat;
		}

		String title = panel.describe();
		Collator collator = Collator.getInstance();
		int i;
		for (i = 0; i < tabPane.getComponentCount(); i++) {
			LayoutPanel tab = (LayoutPanel)tabPane.getComponentAt(i);
			if (collator.compare(title, tab.describe()) < 0)
				break;
		}
		tabPane.add(panel, i);
	}

	/**
	 * An exact match with the saved title wins at once. Otherwise the first tab whose title starts
	 * with "1 " is chosen, and when none matches the selection is unchanged.
	 */
	private void selectDefaultTab() {
		LayoutPanel archive = null;
		String name = Settings.get("4`hzHW3@", (String)null);
		for (int i = 0; i < tabPane.getComponentCount(); i++) {
			Component c = tabPane.getComponent(i);
			if (c instanceof LayoutPanel) {
				LayoutPanel tab = (LayoutPanel)c;
				if (tab.describe().equals(name)) {
					tabPane.setSelectedComponent(tab);
					return;
				}
				if ((archive == null) && tab.describe().startsWith("1 "))
					archive = tab;
			}
		}
		if (archive != null)
			tabPane.setSelectedComponent(archive);
	}

	/**
	 * Returns the value it was given, so it can be used inside an expression.
	 */
	static boolean setShowTabs(MainWindow window, boolean showTabs) {
		window.showTabs = showTabs;
		return showTabs;
	}

	static void setWindowActive(MainWindow window, boolean active) {
		window.windowActive = active;
	}

	static ActionStore getAppState(MainWindow window) {
		return window.appState;
	}

	static void forwardAction(MainWindow window, Object source) {
		window.dispatchAction(source);
	}

	static void forwardEvent(MainWindow window, Event e) {
		window.handleEvent(e);
	}

	static JTabbedPane getTabPane(MainWindow window) {
		return window.tabPane;
	}

	static void restoreSelectedTab(MainWindow window) {
		window.selectDefaultTab();
	}
}
