/*
 * Edits an SgfFile's game tree in a GameViewPanel, adding save, close, navigation and tool
 * controls and a way to merge another file into the tree. Saving goes through saveGame, or through
 * saveAs and saveTo. The saveAfter flag set by saveAs makes a successful saveTo fire event 2, the
 * same event onPass fires at once when sgfFile's listener flag is off. loadGame rejects files of
 * another board size and, when the root setups differ, puts both setups into a new child of the
 * root before attaching the other file's root children there.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.garbefen.go.Point2;

/**
 * This class is an editable game panel built on GameViewPanel.
 */
public class GameWindow extends GameViewPanel {

	public GameWindow(SgfFile file) {
		init(file.gameTree, new BoardLayout(this));
		sgfFile = file;
		createMenus();
		setActive(true);

		// saveButton is assigned only in addCards, so this line needs that method to have run by
		// now. The button starts enabled only when sgfFile already has a file.
		saveButton.setEnabled(sgfFile.getFile() != null);

		copyItem.addActionListener(new OpenItemListener(this));

		pasteItem.addActionListener(new CloseItemListener(this));
		// Paste starts disabled.
		pasteItem.setEnabled(false);

		previousItem.addActionListener(new NodeClickListener(this, -1));
		nextItem.addActionListener(new NodeClickListener(this, 1));

		// The listener is registered as a filter and also run once with a null event, so it acts
		// on the starting state too.
		getGameState().addFilter(stateListener);
		stateListener.onEvent(null);

		// Create tools
		toolMenu = new ToolMenu(this);
		// Indices 0 and 3 stay null. The array goes to buildMenu before createPanel, and the first
		// tool is selected last.
		JComponent[] array = new JComponent[6];
		array[0] = null;
		array[1] = copyItem;
		array[2] = pasteItem;
		array[3] = null;
		array[4] = previousItem;
		array[5] = nextItem;
		toolMenu.buildMenu(array);
		toolMenu.createPanel();
		toolMenu.selectTool(0);
	}

	public void selectNode(EntryStore node) {
		getGameState().setCurrent(node);
	}

	protected void addCards(ArrayList cards) {
		saveButton = new JButton(Messages.getString(1096335330));
		saveButton.addActionListener(new OwnerActionListener(this));
		JButton closeButton = new JButton(Messages.getString(1096335332));
		closeButton.addActionListener(new ClosePanelListener(this));

		cards.add(helpPageButton);
		cards.add(moreButton);
		cards.add(getBoardView().passButton);
		cards.add(saveButton);
		cards.add(closeButton);
		cards.add(passButton);
		super.addCards(cards);
	}

	/** Method to create this GameViewPanel's menus */
	private void createMenus() {
		JMenuItem printItem = new JMenuItem(Messages.getString(1096335326));
		printItem.addActionListener(new PrintAction(this));

		menuItem.setText(Messages.getString(1096335316));
		JMenuItem openViewItem = new JMenuItem(Messages.getString(1096335319));
		openViewItem.addActionListener(new OpenViewListener(this));
		JMenuItem cloneItem = new JMenuItem(Messages.getString(1096335339));
		cloneItem.addActionListener(new ClearActionListener(this));

		JMenuItem[] items = new JMenuItem[9];
		items[0] = menuItem;
		items[1] = saveMenuItem;
		items[2] = openViewItem;
		items[3] = null;
		items[4] = printItem;
		items[5] = cloneItem;
		items[6] = null;
		items[7] = MoveNumberDialog.createMenuItem(this);
		items[8] = MarkingDialog.createMenuItem(this);

		addMenuItems(items);
	}

	public void saveGame() {
		// The controls are refreshed before the file is written. On IOException the dialog shows
		// the file and the exception's message, or its toString() when the message is null.
		try {
			((TextNoteScrollPane) getControls()).refresh();
			sgfFile.save();
		} catch (IOException e) {
			String msg = e.getMessage();
			if (msg == null)
				msg = e.toString();
			new MessageDialog2(Messages.getFormattedString(1096335306,
					new Object[] { sgfFile.getFile(), msg }));
		}
	}

	public void saveAs(boolean saveAfter) {
		this.saveAfter = saveAfter;

		// The chooser starts from the current file, and a null result writes nothing; saveAfter is
		// cleared only inside saveTo.
		File f = FileDialogs.chooseFile(this,
				Messages.getString(1096335309), sgfFile
						.getFile(), true);
		if (f != null)
			saveTo(f);
	}

	public void saveTo(File f) {
		if (f != null) {
			try {
				((TextNoteScrollPane) getControls()).refresh();
				sgfFile.saveToFile(f);
				saveButton.setEnabled(true);
				// A successful save fires event 2 only when saveAs asked for it. The flag is
				// cleared at the end of every saveTo call, failed or not, so each request covers
				// one save.
				if (saveAfter)
					fireEvent(2);
			} catch (IOException e) {
				saveAfter = false;
				new MessageDialog2(Messages
						.getFormattedString(1096335306,
								new Object[] { f, e.toString() }));
			}
		}
		saveAfter = false;
	}

	protected ManagedFrame createMenuContent() {
		return new GameInfoWindow(getGameState(), this, true);
	}

	protected String getFileName() {
		return "app/editor.html#goban";
	}

	protected void setNavigable(boolean navigable) {
		SgfTree tree = getGameState();
		EntryStore current = tree.getCurrent();
		if (navigable) {
			// Remove all properties of types 23 and 22 from the current node
			Move m;

			// Each pass re-reads the property, so every move of type 23 and then every move of
			// type 22 is removed, not just the first.
			while ((m = tree.getCurrent().getProperty(23)) != null)
				current.removeMove(m);

			while ((m = tree.getCurrent().getProperty(22)) != null)
				current.removeMove(m);
		} else
			toolMenu.markTerritory(Point2.PASS, false);
	}

	public void onPass() {
		((TextNoteScrollPane) getControls()).refresh();

		if (sgfFile.getListenerEnabled()) {
			String save = Messages.getString(1436228521);
			String dontSave = Messages.getString(1436228522);
			String cancel = Messages.getString(720104027);

			// The message names the file, or uses a fixed text when sgfFile has none.
			// CommandListener2 receives this panel and the cancel and don't-save labels.
			new ButtonDialog(Messages.getString(1096335307),
					sgfFile.getFile() == null ? Messages
							.getString(1096335335) : Messages
							.getFormattedObject(1096335334, sgfFile
									.getFile()), JOptionPane.WARNING_MESSAGE, this, new String[] {
							save, dontSave, cancel }, new CommandListener2(
							this, cancel, dontSave));
		} else
			fireEvent(2);
	}

	protected boolean isNavigable(int button) {
		// Once both players have passed, nothing changes and false is returned. Otherwise type-26
		// properties are cleared from the current node, a Move(26, button) is applied unless
		// already present, and the board's current colour becomes button.
		if (getBoard().bothPassed())
			return false;

		getGameState().getCurrent().removeProperties(26);
		Move m = new Move(26, button);
		if (!getGameState().getCurrent().hasMove(m))
			getGameState().applyChange(m);
		getBoard().setCurrentColor(button);
		return true;
	}

	private void loadGame() {
		File f = FileDialogs.chooseFileByName(this,
				Messages.getString(1096335339), null, false);
		if (f == null)
			return;
		String errMsg = null;
		SgfFile file = null;
		// An IOException reports its toString() and a CodedException its message; either way a
		// dialog names the file and loading stops.
		try {
			file = new SgfFile(f);
		} catch (IOException e) {
			errMsg = e.toString();
		} catch (CodedException e) {
			errMsg = e.getMessage();
		}

		if (errMsg != null) {
			new MessageDialog2(Messages
					.getFormattedString(1096335340, new Object[] { f, errMsg }),
					this);
			return;
		}

		// Check for the same board size.
		int boardSize = file.gameTree.root.getProperty(0)
				.getRules().getSize();
		if (boardSize != getBoard().size) {
			new MessageDialog2(Messages.getFormattedString(1096335341,
					new Object[] { new Integer(getBoard().size),
							new Integer(boardSize) }), this);
			return;
		}

		// And compare setups
		SgfTree tree = getGameState();
		ArrayList mySetup = collectSetup(tree);
		ArrayList fileSetup = collectSetup(file.gameTree);
		EntryStore dest = tree.root;
		// ArrayList.equals compares the lists element by element, in order. When they differ, a
		// new child of the root gets this tree's setup points re-added as type 17 with colour 2,
		// then the file's setup, where type-14 entries become type 17 of their own colour.
		if (!mySetup.equals(fileSetup)) {
			// The setups differ, so both go into a new child of the root.
			dest = tree.createChild(tree.root);
			Move m;

			for (Iterator i = mySetup.iterator(); i.hasNext();) {
				m = (Move) i.next();
				dest.addMove(new Move(17, 2,
						m.getPoint()));
			}

			for (Iterator i = fileSetup.iterator(); i.hasNext();) {
				m = (Move) i.next();
				if (m.type == 17) {
					System.err.println("Adding " + m);
					dest.addMove(m);
				} else {
					dest.addMove(new Move(17, m.getColor(),
							m.getPoint()));
				}

			}

		}

		// Now copy the stuff
		EntryStore current = tree.getCurrent();
		// Current is set to dest before each child, so every insertion starts from the same node;
		// the user's current node is restored afterwards.
		for (Iterator i = file.gameTree.root.getChildren().iterator(); i.hasNext();) {
			tree.setCurrent(dest);
			tree.addBefore((EntryStore) i.next());
		}
		tree.setCurrent(current);

	}

	// Collects the root's properties of type 17 whose argument is not 2, and
	// those of type 14
	private static ArrayList collectSetup(SgfTree tree) {
		// Example: root moves of type 17 colour 1, type 17 colour 2 and type 14 yield a list of
		// the first and the third, in root order.
		ArrayList v = new ArrayList();
		Move m;
		for (Iterator i = tree.root.moves(); i.hasNext();)
			if ((m = (Move) i.next()).type == 17
					&& m.getColor() != 2
					|| m.type == 14)
				v.add(m);
		return v;
	}

	/**
	 * These static accessors let the package's listener classes read and set private state;
	 * fireEvent and postEvent both call the instance fireEvent.
	 */
	static JMenuItem getCopyItem(GameWindow window) {
		return window.copyItem;
	}

	static JMenuItem getPreviousItem(GameWindow window) {
		return window.previousItem;
	}

	static JMenuItem getNextItem(GameWindow window) {
		return window.nextItem;
	}

	static EntryStore setPendingNode(GameWindow window, EntryStore node) {
		window.pendingNode = node;
		return node;
	}

	static JMenuItem getPasteItem(GameWindow window) {
		return window.pasteItem;
	}

	static EntryStore getPendingNode(GameWindow window) {
		return window.pendingNode;
	}

	static void fireEvent(GameWindow window, int type) {
		window.fireEvent(type);
	}

	static SgfFile getSgfFile(GameWindow window) {
		return window.sgfFile;
	}

	static void postEvent(GameWindow window, int type) {
		window.fireEvent(type);
	}

	static WindowHolder getHolder(GameWindow window) {
		return window.holder;
	}

	static void loadGame(GameWindow window) {
		window.loadGame();
	}

	private SgfFile sgfFile;
	private final WindowHolder holder = new WindowHolder();
	/**
	 * Set by saveAs and consumed by saveTo.
	 */
	private boolean saveAfter = false;
	private JButton saveButton;
	private boolean initialized = true;
	private final ToolMenu toolMenu;
	private WindowHolder pendingHolder = new WindowHolder();
	private final JMenuItem copyItem = new JMenuItem(Messages
			.getString(1096335311));
	private final JMenuItem pasteItem = new JMenuItem(Messages
			.getString(1096335324));
	private final JMenuItem previousItem = new JMenuItem(Messages
			.getString(1096335337));
	private final JMenuItem nextItem = new JMenuItem(Messages
			.getString(1096335312));
	private EntryStore pendingNode = null;
	private final GameEventListener stateListener = new GameStateListener(this);

}
