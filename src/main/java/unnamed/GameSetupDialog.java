/*
 * Collects game settings in an abstract dialog, either for a new game (first constructor, settings
 * read from stored preference bytes) or for an existing tree session (second constructor, settings
 * derived from the session root). It shows one StonePickPanel row per settings child, an option
 * combo, two check boxes and a console view. onAction, handleUpdate and handleCommand react to
 * control, row and other events by changing the settings and then calling refresh. refresh lets
 * rebuildRows recreate rows when needed and set every control from the phase that getPhase
 * returns. Subclasses supply reading, adjusting, row creation, syncing and start checks; startGame
 * stores or submits the settings by phase, and finish then locks the dialog.
 */
package unnamed;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class GameSetupDialog extends ButtonDialog2 {
	/**
	 * Set by finish. While set, refresh only disables OK and startGame does nothing; restart
	 * clears it.
	 */
	boolean finished;
	/**
	 * True only for the new-game constructor; it gates the new button, the seat add and remove
	 * buttons, and seat clearing on command 20.
	 */
	public final boolean creating;
	protected final ActionStore game;
	protected final ActionItem connection;
	/**
	 * Null in new-game mode until event 118 supplies a session; getPhase reads null as DAME.
	 */
	private TreeNodeBase session;
	private final JTextField nameField;
	private GameNode2 settings;
	/**
	 * One flag per registry index. The combo holds only enabled options in index order, so an
	 * option's combo position is the count of enabled flags below its index.
	 */
	private boolean[] enabledOptions = new boolean[IndexedConstant.registrySize()];
	/**
	 * A single object registered on the controls, the window, the session and every row.
	 */
	private final WindowHandler listener = new WindowHandler(this);
	private JComboBox optionCombo;
	private JLabel optionLabel;
	private JPanel cardPanel;
	private CardLayout cards;
	private JCheckBox autoCheck, flagCheck;
	/**
	 * When true, toFront brings the window forward without moving focus to the name field.
	 */
	boolean focusSuppressed = false;

	private final JPanel rowPanel = new JPanel(new TableLayout());
	private BlinkLabel statusLabel;
	private JButton helpButton, newButton, cancelButton, okButton,
		addSeatButton, removeSeatButton;
	/**
	 * Set when cancel runs after finish with no session yet, so that a session arriving later
	 * through event 118 is closed instead of listened to.
	 */
	private boolean closeRequested = false;
	private ConsolePane boardView;
	/**
	 * StonePickPanel rows; row i shows settings child i.
	 */
	private java.util.List rows = new ArrayList();


	/**
	 * Constructor for creating a dialog to create a new game.
	 * Calls readSettings to read in the default game settings.
	 * If the call to readSettings fails with an IO exception,
	 * it assumes no settings exist yet, and tries again with null.
	 *
	 * @param game the game store
	 * @param connection the game connection
	 * @param parent the parent component
	 */
	public GameSetupDialog(ActionStore game, ActionItem connection,
			Component parent) {
		super(Messages.getString(-903340563), parent);
		creating = true;

		this.game = game;
		this.connection = connection;
		// The name starts from the stored preference, or empty if none is stored.
		nameField = new CommandField(Settings.get("4).TeVdg", ""), 1, true);
		byte[] data = Settings.get("'4r]|j2S", (byte[]) null);
		try {
			settings = readSettings(data);
		} catch (IOException e) {
			try {
				settings = readSettings(null);
			} catch (IOException e2) {
				// If even the defaults cannot be read, the constructor fails with an unchecked
				// exception.
				throw new RuntimeException();
			}
		}
		// buildUi must run after settings is set, because its final refresh reads it.
		buildUi();
	}

	/**
	 * Constructor for creating a dialog for a tree session.
	 * Derives the settings from the root of the session.
	 *
	 * @param game the game store
	 * @param session the session
	 * @param parent the parent component
	 */
	public GameSetupDialog(ActionStore game, TreeNodeBase session,
			Component parent) {
		super(Messages.getString(-903340563), parent);
		this.game = game;
		this.session = session;
		// The listener is removed again in dispose.
		session.addListener(listener);
		connection = game.getItem(session);
		nameField = new CommandField(session.getName(), 1, false);
		creating = false;
		settings = adjustSettings(session.getRoot());
		buildUi();
	}


	/**
	 * Read in the settings for this dialog.
	 * @param data the data read from the preferences store,
	 *	or null if none exist.
	 * @throws IOException if the data is invalid.
	 */
	protected abstract GameNode2 readSettings(byte[] data) throws IOException;


	/**
	 * Builds the GUI.  Called only by the constructor.
	 * This method uses rebuildRows to create the rows.
	 */
	private void buildUi() {
		// Closing the window does not dispose it by itself; the window listener added at the end
		// of this method receives the close event.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		getMainComponent().setLayout(new TableLayout());
		statusLabel = new BlinkLabel(Messages.getString(-903340608),
				SwingConstants.CENTER);
		statusLabel.setFont(statusLabel.getFont().deriveFont(
			java.awt.Font.BOLD));
		getMainComponent().add("x=0,xGrow=t,yGrow=f", statusLabel);
		getMainComponent().add("x=0", nameField);

		JPanel namePanel = new JPanel(new GridLayout(1, 3));
		getMainComponent().add("x=0", namePanel);
		// The card panel switches between the editable combo (card "1", shown by first) and a
		// read-only grey label (card "2", shown by last), as chosen in rebuildRows.
		cardPanel = new JPanel(cards = new CardLayout());
		namePanel.add(cardPanel);
		optionCombo = new JComboBox();
		cardPanel.add("1", optionCombo);
		cardPanel.add("2", optionLabel = new JLabel());
		optionLabel.setOpaque(true);
		optionLabel.setBorder(BorderFactory.createLineBorder(
			new Color(0x999999)));
		optionLabel.setForeground(new Color(0x999999));
		optionCombo.addActionListener(listener);
		autoCheck = new JCheckBox(Messages.getString(-903340786));
		// Auto is initially checked only for a private connection.
		autoCheck.setSelected(connection != null && connection.isPrivate());
		autoCheck.addChangeListener(listener);
		namePanel.add(autoCheck);
		flagCheck = new JCheckBox(Messages.getString(-903340646));
		namePanel.add(flagCheck);
		// The flag box defaults to the stored preference, or true if none is stored.
		flagCheck.setSelected(Settings.get(",-IB_Nk8", true));
		Marker marker = new Marker(this, rowPanel, 20, 31);
		getMainComponent().add("x=0,yGrow=t", marker);

		JComponent rulesPanel = getRulesPanel();
		if (rulesPanel != null)
			getMainComponent().add("x=0,yGrow=f", rulesPanel);

		// session is null here in new-game mode.
		boardView = new ConsolePane(game, session, 100);
		boardView.setFullNames(true);
		getMainComponent().add("x=0,yGrow=f", boardView);
		int fontH = UIManager.getInt("org.garbefen.fontH");
		// The view is a square five font heights wide, e.g. 60 by 60 pixels when fontH is 12.
		boardView.setPreferredSize(new Dimension(5 * fontH, 5 * fontH));
		getMainComponent().add("x=0,yGrow=f", boardView.getInput());

		okButton = addButton(Messages.getString(1436228518), listener);
		// newButton stays null outside new-game mode, so later uses check it first.
		if (creating)
			newButton = addButton(Messages.getString(-903340797), listener);
		cancelButton = addButton(Messages.getString(1436228514), listener);
		helpButton = addButton(Messages.getString(1436228516), listener);
		ToolCommand.attachTo(game, this);
		addWindowListener(listener);

		// Rows are built by refresh before pack, so the window is sized with them in place.
		refresh();
		pack();
		setVisible(true);
		okButton.requestFocus();
	}

	/**
	 * Refresh the window after some tool or the game changes state.
	 * This creates enough rows if the number of them has changed,
	 * and updates the appearance to match the actual game state.
	 */
	protected final void refresh() {
		// After finish, only OK is changed; every other control keeps its last state.
		if (finished) {
			okButton.setEnabled(false);
			return;
		}

		rebuildRows();
	}


	protected void rebuildRows() {
		// Rows are recreated only when their count no longer matches the settings children, or on
		// every refresh while isLocked returns true.
		if (rows.size() != settings.getChildren().size() || isLocked()) {
			rowPanel.removeAll();
			rows.clear();
			List children = settings.getChildren();
			for (int i = 0; i < children.size(); i++) {
				// Each row is added to rows only after populateRow, so isSeatFree checks its
				// choices only against the rows built before it.
				StonePickPanel row = createRow(listener, settings, i);
				row.setStoneSource(session);
				populateRow(row);
				rows.add(row);
				rowPanel.add("x=0,xGrow=t,yGrow=f", row);
			}
			// Seat buttons exist only when creating and the settings can grow or shrink; otherwise
			// both fields are nulled so onAction and the enabling code below skip them.
			if (creating && (settings.canAddNode() || settings.canRemoveNode())) {
				addSeatButton = new JButton(Messages.getString(-903340789));
				addSeatButton.addActionListener(listener);
				removeSeatButton = new JButton(
					Messages.getString(-903340625));
				removeSeatButton.addActionListener(listener);
				JPanel seatPanel = new JPanel(new GridLayout(1, 2));
				seatPanel.add(addSeatButton);
				seatPanel.add(removeSeatButton);
				rowPanel.add("x=0", seatPanel);
			} else
				addSeatButton = removeSeatButton = null;
		}

		// The combo selection must be current before the label copies its text further down.
		syncRows();
		selectOption(settings.getProperties());

		int messageCode = -1;
		boolean showNameCtl = false;
		boolean enableFlag = false;
		boolean showComboBox = false;
		boolean enableOk = false;

		ScoreState phase = getPhase();
		nameField.setEditable(phase == ScoreState.DAME);
		// A null phase maps to -1. Any code without a case makes refresh throw
		// IllegalStateException.
		switch (phase == null ? -1 : phase.code) {
		case -1:
			messageCode = -903340754;
			enableOk = true;
			break;
		case 3:
			messageCode = -903340608;
			enableOk = true;
			showNameCtl = true;
			showComboBox = true;
			enableFlag = true;
			break;
		case 4:
			messageCode = -903340551;
			// The controls are shown only when a seat choice is still needed; OK then also needs
			// complete settings.
			if (needsSeatChoice()) {
				enableOk = getSettings().isComplete();
				showNameCtl = true;
				showComboBox = true;
			}
			break;
		case 5:
			messageCode = -903340753;
			break;
		case 6:
			messageCode = -903340821;
			enableOk = true;
			// The bell rings only while the label is not yet blinking, so a refresh during
			// blinking does not ring again.
			if (!statusLabel.isBlinking()) {
				toFront();
				Messages.playBell();
			}
			break;
		case 7:
			messageCode = -903340753;
			enableOk = false;
			break;
		default:
			throw new IllegalStateException();
		}
		if (messageCode != 0)
			statusLabel.setText(Messages.getString(messageCode));
		statusLabel.setBlinking(phase == ScoreState.REMOVE);

		if (newButton != null)
			newButton.setEnabled(phase == ScoreState.MARK);
		okButton.setEnabled(enableOk);
		// Auto can be toggled only when the combo is shown, the connection exists and is not
		// private, and the option is not tertiary.
		autoCheck.setEnabled(showComboBox && connection != null
			&& !connection.isPrivate() && !settings.getProperties().isTertiary());
		if (settings.getProperties().isTertiary())
			autoCheck.setSelected(false);
		else
			autoCheck.setSelected(settings.isModified());
		flagCheck.setEnabled(enableFlag);
		if (session != null)
			flagCheck.setSelected(session.isFlag2());
		// When the combo is hidden, the label mirrors the text of the combo's selection.
		if (showNameCtl)
			cards.first(cardPanel);
		else {
			cards.last(cardPanel);
			optionLabel.setText(optionCombo.getSelectedItem().toString());
		}

		optionCombo.setEnabled(showNameCtl);
		for (int i = 0; i < rows.size(); i++)
			((StonePickPanel) rows.get(i)).refresh(settings, phase,
				hasPhase());
		// Adding and removing seats is allowed only in the DAME or PLAY phases, and only if the
		// settings allow it.
		if (addSeatButton != null) {
			addSeatButton.setEnabled(settings.canAddNode()
				&& (phase == ScoreState.DAME || phase == ScoreState.PLAY));
			removeSeatButton.setEnabled(settings.canRemoveNode()
				&& (phase == ScoreState.DAME || phase == ScoreState.PLAY));
		}
	}


	/**
	 * Takes action when an event is received from a row.
	 *
	 * @param e the event
	 */
	void handleUpdate(Event e) {
		// The source row is found by identity, scanning from index 0; e.source must be one of the
		// rows.
		int i = 0;
		StonePickPanel row;
		do {
			row = getRow(i++);
		} while (row != e.source);
		switch (e.type) {
			case 0:
				applyRow(row);
				break;
			case 1:
				// Case 1 refreshes only when the selected user differs from the child's value and
				// updateRowSeat reports a change.
				if (row.getSelectedUser() != getSettings().getChild(
						row.moveIndex).getValue() && updateRowSeat(row))
					refresh();
				break;
			case 2:
				Identifier seat = (Identifier) e.data;
				// The seat is renamed in the session first, then removed from every row's choices
				// and from any child holding it.
				session.sendRename(seat);
				clearSeat(seat);
				break;
			default:
				break;
		}
	}

	/**
	 * Takes action when an event is received that does not come from a row.
	 *
	 * @param e the event
	 */
	void handleCommand(Event e) {
		switch (e.type) {
		case 2:
			restart();
			break;
		case 15:
			refresh();
			break;
		case 16:
		case 22:
		case 119:
			dispose();
			break;
		case 20:
			if (creating)
				clearSeat((Identifier) e.data);
			break;
		case 28:
			toFront();
			break;
		case 40:
			// Settings are derived anew only for a session dialog that has a phase and an active
			// node; the refresh runs either way.
			if (!creating && hasPhase()
					&& session.getActiveNode() != null)
				settings = adjustSettings(session.currentNode());
			refresh();
			break;
		case 69:
			if (hasPhase()) {
				setSettings(session.currentNode());
				refresh();
			}
			break;
		case 71:
			// A tertiary option is advanced to the next one, and the event is then posted again to
			// run later on the Swing event thread.
			if (settings.getProperties().isTertiary()) {
				settings.setProperties(settings.getProperties().getNext());
				refresh();
			}
			SwingUtilities.invokeLater(new EventRunnable(this, e));
			break;
		case 75:
			Identifier stone = (Identifier) e.data;
			// When a row takes the stone, highlights are refreshed on all rows in the two-row
			// case, otherwise only on the taken row.
			int free = assignSeat(stone);
			if (free != -1)
				updateRows(session.nodeFor(stone),
					rows.size() == 2 ? -1 : free);
			break;
		case 97:
			ToolCommand.createBlock(Messages.getString(2031923640),
				13, null);
			dispose();
			break;
		case 118:
			// The new session replaces the old one in the view and in every row before either
			// closing it or starting to listen.
			session = switchSession((TreeNodeBase) e.data);
			boardView.setTarget(session);
			for (int i = 0; i < rows.size(); i++) {
				((StonePickPanel) rows.get(i)).setStoneSource(session);
			}
			if (closeRequested)
				session.close();
			else {
				session.addListener(listener);
				refresh();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * After the warning dialog, finished is cleared so the dialog can be used again.
	 */
	protected void restart() {
		new ButtonDialog(Messages.getString(-903340547),
			Messages.getString(-903340657), JOptionPane.WARNING_MESSAGE, this);
		finished = false;
		refresh();
	}


	/**
	 * Adds the stone as a choice to every row where it is free, and selects it in the first row
	 * whose child has no value. For example, with children [A, null, null] and the stone free
	 * everywhere, all three rows gain it, row 1 selects it, and 1 is returned; -1 means no row
	 * took it.
	 */
	protected int assignSeat(Identifier stone) {
		List children = settings.getChildren();
		int result = -1;
		for (int i = 0; i < children.size(); i++) {
			if (!isSeatFree(stone, i))
				continue;
			((StonePickPanel) rows.get(i)).addChoice(stone);
			if (result == -1
					&& ((ValuePair) children.get(i)).getValue() == null) {
				((StonePickPanel) rows.get(i)).setSelectedUser(stone);
				result = i;
			}
		}
		if (result != -1) {
			// With two seats, the combo shows the option stored for that stone's node in the
			// session.
			if (children.size() == 2)
				selectOption(session.getNode(stone.name).getProperties());
			refresh();
			if (settings.isComplete()) {
				toFront();
				Messages.playBell();
			}
		}
		return result;
	}

	private void clearSeat(Identifier stone) {
		// Each child holding this stone is emptied, and the stone is removed from every row's
		// choices.
		for (int i = rows.size() - 1; i >= 0; i--) {
			ValuePair node = settings.getChild(i);
			if (node.getValue() == stone)
				node.setValue((Identifier) null);
			getRow(i).removeChoice(stone);
		}
	}

	/**
	 * A seat counts as taken only if a fixed row other than excluding has it selected; unfixed
	 * selections never block.
	 */
	protected boolean isSeatFree(Identifier seat, int excluding) {
		for (int i = 0; i < rows.size(); i++) {
			if (i == excluding)
				continue;
			StonePickPanel row = (StonePickPanel) rows.get(i);
			if (row.isFixed() && row.getSelectedUser() == seat)
				return false;
		}
		return true;
	}

	protected abstract void applyRow(StonePickPanel row);

	/**
	 * Moves the row's selection into the settings and swaps the seats. With children [A, B],
	 * choosing B in row 0 gives child 1 A and child 0 B. With two rows, the settings are first
	 * stored in the session under the previous occupant's name. Returns false when the selection
	 * did not change.
	 */
	protected boolean updateRowSeat(StonePickPanel row) {
		Identifier previous
			= settings.getChild(row.moveIndex).getValue();
		if (rows.size() == 2 && previous != null)
			session.putNode(previous.name, settings);

		Identifier selected = row.getSelectedUser();
		if (previous == selected)
			return false;

		if (selected != null)
			for (int i = 0; i < settings.getChildren().size(); i++)
				if (i != row.moveIndex
						&& settings.getChild(i).getValue() == selected)
					settings.getChild(i).setValue(previous);
		settings.getChild(row.moveIndex).setValue(selected);
		syncRows();
		return true;
	}

	protected abstract JComponent getRulesPanel();

	protected boolean isLocked() {
		return false;
	}

	protected abstract void syncRows();

	/**
	 * Keeps the combo in step with enabledOptions. With flags [t, f, t], enabling index 1 inserts
	 * its text at combo position 1, between the other two.
	 */
	protected void setOptionEnabled(IndexedConstant gr, boolean enabled) {
		if (enabled == enabledOptions[gr.index])
			return;
		enabledOptions[gr.index] = enabled;
		int comboIndex = 0;
		for (int i = 0; i < gr.index; i++)
			if (enabledOptions[i])
				comboIndex++;
		if (enabled)
			optionCombo.insertItemAt(
				MessageBundle.current().format(gr),
					comboIndex);
		else
			optionCombo.removeItemAt(comboIndex);
	}


	/**
	 * If the option is disabled, steps down to the next index, wrapping from 0 to the last one,
	 * until an enabled option is found. This throws once the steps exceed the flag count plus two,
	 * which happens only when no option is enabled.
	 */
	protected void selectOption(IndexedConstant gr) {
		int timeout = 0;
		while (!enabledOptions[gr.index]) {
			int nextindex = gr.index == 0 ? IndexedConstant.registrySize() - 1 : gr.index - 1;
			gr = IndexedConstant.getByIndex(nextindex);
			if (++timeout > enabledOptions.length + 2)
				throw new RuntimeException();
		}
		int comboIndex = 0;
		for (int i = 0; i < gr.index; i++)
			if (enabledOptions[i])
				comboIndex++;
		optionCombo.setSelectedIndex(comboIndex);
	}


	/**
	 * Maps the combo position back to a registry index by skipping disabled flags and counting
	 * down on enabled ones. With flags [t, f, t] and position 1: index 0 decrements the count to 0
	 * and moves on, index 1 is skipped, index 2 decrements it to -1 and stops, so index 2 is
	 * returned.
	 */
	protected IndexedConstant getSelectedOption() {
		int selIndex = optionCombo.getSelectedIndex();
		int result = 0;
		while (!enabledOptions[result] || --selIndex >= 0)
			result++;
		return IndexedConstant.getByIndex(result);
	}

	public void toFront() {
		if (!focusSuppressed)
			nameField.requestFocus();
		super.toFront();
	}

	/**
	 * Handles events from within the controls.
	 *
	 * @param e the event
	 */
	void onAction(ActionEvent e) {
		Object source = e.getSource();
		if (source == optionCombo) {
			IndexedConstant option = getSelectedOption();
			if (option != settings.getProperties()) {
				settings.setProperties(option);
				refresh();
			}
		} else if (source == newButton)
			session.requestRoot();
		else if (source == cancelButton)
			cancel();
		else if (source == okButton)
			startGame();
		else if (source == helpButton)
			ResourceUtil.showHelp("newGameWin.html");
		else if (source == addSeatButton) {
			// The seat-button panel is taken out and added back after the new row, so it stays
			// last.
			settings.addNode();
			Container parent = addSeatButton.getParent();
			rowPanel.remove(parent);
			StonePickPanel row = createRow(listener, settings, rows.size());
			row.setStoneSource(session);
			rows.add(row);
			populateRow(row);
			// The new row is placed at y equal to its index.
			rowPanel.add("x=0,y=" + row.moveIndex, row);
			rowPanel.add("x=0", parent);
			refresh();

		} else if (source == removeSeatButton) {
			settings.removeNode();
			Container parent = addSeatButton.getParent();
			rowPanel.remove(parent);
			// After removeNode, the child count equals the index of the last row, so that row is
			// the one removed.
			rowPanel.remove((StonePickPanel) rows.remove(settings.getChildren().size()));
			rowPanel.add("x=0,y=" + rows.size(), parent);
			refresh();
		}
	}


	/**
	 * The phase is read before any settings changes; updateRows with null compares the settings
	 * with themselves, which clears all highlights. Start stops if any row is unavailable.
	 */
	private void startGame() {
		ScoreState phase = getPhase();
		if (finished || !canStart())
			return;

		updateRows(null, -1);
		for (int i = 0; i < rows.size(); i++)
			if (!((StonePickPanel) rows.get(i)).isAvailable())
				return;
		prepareGame();
		for (int i = 0; i < rows.size(); i++)
			((StonePickPanel) rows.get(i)).onUpdate(settings);

		String newName;
		// Without a phase, the settings are attached to the session under code 62 and nothing else
		// is done.
		if (phase == null) {
			session.attachNode((short) 62, settings);
			return;
		}
		switch (phase.code) {

		case 3:
			newName = nameField.getText();
			// Names longer than 80 characters are rejected with a message, and the game is not
			// started.
			if (newName.length() > 80) {
				new MessageDialog2(Messages.getFormattedNumber(
					-903340639, 80.0d));
				return;
			}
			// Modified is true for a private connection, or when Auto is both enabled and checked.
			settings.setModified((connection != null && connection.isPrivate()
				|| autoCheck.isEnabled() && autoCheck.isSelected()));
			GameNode2 root = adjustSettings(settings);
			// Seat values are cleared on the derived settings before they are serialized into the
			// preference store.
			for (int i = 0; i < root.getChildren().size(); i++)
				((ValuePair) root.getChildren().get(i)).setValue((Identifier) null);
			Settings.put("'4r]|j2S", root.toBytes());
			// The flag preference is saved only for non-private connections.
			if (!connection.isPrivate())
				Settings.put(",-IB_Nk8", flagCheck.isSelected());
			Settings.put("4).TeVdg", newName);
			connection.submit(settings, newName, flagCheck.isSelected(),
				listener);
			finish();
			break;

		case 4:
			prepareGame();
			settings.setModified((connection != null && connection.isPrivate()
				|| autoCheck.isEnabled() && autoCheck.isSelected()));
			session.attachNode((short) 29, settings);
			finish();
			break;
		case 6:
			session.attachNode((short) 61, settings);
			break;
		default:
			break;
		}
	}

	/**
	 * Without a session, the dialog is disposed; if it has already finished, closeRequested makes
	 * event 118 close any session that arrives later. With a session, the session is closed
	 * instead.
	 */
	void cancel() {
		if (session == null) {
			if (finished)
				closeRequested = true;
			dispose();
		} else
			session.close();
	}

	protected abstract StonePickPanel createRow(GameEventListener listener,
		GameNode2 settings, int moveIndex);


	protected abstract boolean canStart();

	/**
	 * Makes any final tweaks to the settings before the game is played.
	 */
	protected abstract void prepareGame();



	/**
	 * Derives the settings used by this dialog from the given ones.
	 */
	protected abstract GameNode2 adjustSettings(GameNode2 newSettings);



	protected int getRowCount() {
		return rows.size();
	}



	protected StonePickPanel getRow(int index) {
		return (StonePickPanel) rows.get(index);
	}



	protected GameNode2 getSettings() {
		return settings;
	}



	/**
	 * Returns the session root when a session exists, otherwise the dialog's own settings.
	 */
	protected GameNode2 getCurrentSettings() {
		return session == null ? settings : session.getRoot();
	}



	protected abstract TreeNodeBase switchSession(TreeNodeBase newSession);



	protected TreeNodeBase getSession() {
		return session;
	}


	protected ScoreState getPhase() {
		// A new-game dialog has no session, so it is always in the DAME phase, which keeps the
		// name field editable.
		return session == null ? ScoreState.DAME : session.getCustomPropertyValue();
	}


	/**
	 * Marks the dialog finished, queues the listener as a task on the game, and refreshes so that
	 * OK is disabled.
	 */
	public void finish() {
		finished = true;
		game.addTask((Runnable) listener);
		refresh();
	}


	public boolean hasPhase() {
		return getPhase() != null;
	}



	/**
	 * Needs a session, which resolves the settings compared against for highlighting.
	 */
	protected void setSettings(GameNode2 newSettings) {
		settings = newSettings;
		updateRows(session.resolve(newSettings), -1);
	}



	/**
	 * Only pickable rows in a dialog with a session get choices: each session identifier that is
	 * free for this row.
	 */
	private void populateRow(StonePickPanel row) {
		if (!row.allowPick || session == null)
			return;
		List myChoices = session.getIdentifiers();
		for (int i = 0; i < myChoices.size(); i++) {
			Identifier choice = (Identifier) myChoices.get(i);
			if (isSeatFree(choice, row.moveIndex))
				row.addChoice(choice);
		}
	}


	protected void syncSettings() {
		syncRows();
	}


	public boolean isOptionChecked() {
		return autoCheck.isSelected();
	}

	/**
	 * Unregisters from the session that is current now, which may have been switched by event 118.
	 */
	public void dispose() {
		if (session != null)
			session.removeListener(listener);
		super.dispose();
	}



	/**
	 * Highlights the combo, label and Auto box wherever otherSettings differ from the dialog's
	 * settings. A null argument compares the settings with themselves, so nothing is highlighted;
	 * a row of -1 updates every row.
	 */
	protected void updateRows(GameNode2 otherSettings, int row) {
		if (otherSettings == null)
			otherSettings = settings;

		Color bgColor = getBackground();
		Color modColor = UIManager.getColor("org.garbefen.highlightBg");
		optionCombo.setBackground(
			otherSettings.getProperties() == settings.getProperties()
				? bgColor : modColor);
		optionLabel.setBackground(
			otherSettings.getProperties() == settings.getProperties()
				? bgColor : modColor);
		autoCheck.setBackground(
			otherSettings.isModified() == settings.isModified()
				? bgColor : modColor);

		if (row == -1) {
			for (int i = 0; i < rows.size(); i++)
				getRow(i).updateHighlight(otherSettings, settings);
		} else
			getRow(row).updateHighlight(otherSettings, settings);
	}



	/**
	 * Anything other than exactly two rows always needs a choice. With two, a choice is needed
	 * when any row has selected someone other than the current user.
	 */
	protected boolean needsSeatChoice() {
		if (rows.size() != 2)
			return true;
		Identifier myName = game.getCurrentUser();
		for (int i = 0; i < 2; i++) {
			Identifier name = getRow(i).getSelectedUser();
			if (name != null && name != myName)
				return true;
		}
		return false;
	}

}
