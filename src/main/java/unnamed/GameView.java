package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.garbefen.go.Point2;

/**
 * The panel of a game on the server, shown in a window of its own or in a tab of TabbedGameFrame.
 * The board follows the game's record; clicks go to the server through BoardClickHandler as
 * moves, dead-stone marks and done, or as the owner's edits of the record, as the user's state
 * in the game allows.
 */
public class GameView extends GameViewPanel implements MarkerSet {
	/** While the question about a dead stone is open, no second one is asked. */
	private static boolean busy = false;

	/** The game on the server. */
	private final GameRecordNode panel;
	/** The owner's editing of the record: the chosen tool's board action, and the changes it makes. */
	private BoardRule rule = null;
	private ArrayList pending;
	/** The session, for the voice controls. */
	private final ActionStore session;
	/** The owner's tools: the game's access list and the players' seats. */
	private final JButton accessButton = new JButton(Messages.getString(-903340819)),
		seatsButton = new JButton(Messages.getString(-809883780));
	private final WindowHolder tools = new WindowHolder();

	public GameView(ActionStore session, GameRecordNode record, ManagedFrame owner) {
		this.panel = record;
		this.session = session;
	}

	/** Whether the user owns the game: the owner's tools and edits. */
	private boolean isOwner() {
		return panel.getProperty(StoneColor.OWNER) == session.getCurrentUser();
	}

	/** The voice controls join the cards when the game offers voice. */
	protected void addCards(ArrayList dest) {
		// the pass button passes in play and says done while scoring; the owner's tools follow
		dest.add(getBoardView().passButton);
		if (isOwner()) {
			accessButton.addActionListener(this);
			seatsButton.addActionListener(this);
			dest.add(accessButton);
			dest.add(seatsButton);
		}
		super.addCards(dest);
		TransferPanel voice = TransferPanel.create(session, panel);
		if (voice != null)
			dest.add(voice);
	}

	/** Builds the panel; the game must be loaded. */
	public void initialize() {
		init(panel.getRoot(), new BoardLayout(this));
		final BoardClickHandler handler = new BoardClickHandler(this);
		getBoardView().setController(handler);
		if (isOwner()) {
			// the owner edits with the editor's tools; the chosen tool's action becomes the rule
			ToolMenu toolMenu = new ToolMenu(this) {
				protected BoardRule createTreeAction(int toolIndex) {
					rule = super.createTreeAction(toolIndex);
					return handler;
				}
			};
			toolMenu.buildMenu(null);
			toolMenu.createPanel();
			toolMenu.selectTool(0);
			getGameState().addFilter(new DelegatingListener(this));
		}
		panel.addListener(new ModelEventForwarder(this));
		getBoard().addListener(new RefreshOnEventListener(this));
		refresh();
		sendFileTree();
	}

	/**
	 * The game its owner made from a file (NewGameTask keeps the tree and the file's warnings in
	 * the session) takes the file's tree: the game's first node gives way to the file's nodes,
	 * sent as records and applied to the owner's own tree, its last main-line node the current
	 * one. The warnings are shown.
	 */
	private void sendFileTree() {
		if (!isOwner())
			return;
		SgfTree tree = (SgfTree) session.properties.remove(PropertyKeys.TREE);
		if (tree == null)
			return;
		ArrayList records = new ArrayList();
		for (int i = 0; i < panel.getRoot().root.getChildCount(); i++)
			records.add(new SgfProperty(panel.getRoot().root.getChild(i).id, 6));
		for (EntryStore node = tree.root; node != null; node = node.getNext())
			tree.setCurrent(node);
		records.addAll(tree.toRecords());
		for (int i = 0; i < records.size(); i++)
			panel.getRoot().applyRecord((SgfProperty) records.get(i));
		panel.sendNodes(records);
		MessageDialog.create((String) session.properties.remove(PropertyKeys.DESCRIPTION), this);
	}

	/** The node's comment and the game's chat in tabs (GameChatPanel), the chat's input below. */
	protected javax.swing.JComponent createControls() {
		javax.swing.JPanel controls = new javax.swing.JPanel(new java.awt.BorderLayout());
		controls.add(GameChatPanel.createPanel(session, super.createControls(), panel));
		controls.add(((GameChatPanel) session.panelsByRoom.get("a" + ((GameObject) panel).id)).getInput(), "South");
		return controls;
	}

	/** The players' clocks are the game's own, which the server sets. */
	protected ClockPanel createView(int playerIndex, String name, int rank) {
		CountdownTimer slot = panel.getSlot(
			playerIndex == 0 ? StoneColor.SECOND_PLAYER : StoneColor.FIRST_PLAYER);
		if (slot == null) // a game of its owner alone has none; the rules' clock
			return super.createView(playerIndex, name, rank);
		// the player's picture beside the clock, if the player has one
		ImagePanel view = new ImagePanel(playerIndex, getBoard(), slot, name, rank);
		Identifier player = panel.getProperty(
			playerIndex == 0 ? StoneColor.SECOND_PLAYER : StoneColor.FIRST_PLAYER);
		if (player != null && player.isPlaced())
			view.attachTo(player, ToolCommand.lookup(session));
		view.setWarnEnabled(player == session.getCurrentUser());
		return view;
	}

	protected void showScoreDialog(BoardPanel boardView, SgfTree gameState) {
		GameWindowPassHandler syncer = new GameWindowPassHandler(panel, boardView, gameState);
		syncer.setMarkers(this);
		syncer.setPlaySound(panel.getActiveProperty() != null);
		syncer.setAutoPass(panel.getActiveProperty() instanceof StoneColor);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == accessButton)
			tools.setWindow(new GameInfoDialog2(session, panel, this));
		else if (e.getSource() == seatsButton) {
			tools.setWindow(new TwoFieldDialog(panel, (JFrame) getTopLevelAncestor()));
			tools.getWindow().setVisible(true);
		} else
			super.actionPerformed(e);
	}

	/** A comment came with the record (node -1 once the game is over); the note pane shows it. */
	public void setMarker(String text, int nodeId) {
		updateInfo();
	}

	/** The user's state in the game may have changed. */
	public void refresh() {
		// Watchers and the owner who edits may look through the record; players see the game as it is.
		ScoreState state = panel.getCustomPropertyValue();
		setActive(state == null || state == ScoreState.BLACK);
		getBoardView().updateButtonState();
		updateTitle();
	}

	/** Events of the game, and of the owner's tree. */
	void forwardEvent(Event e) {
		switch (e.type) {
		case 40:
		case 60:
			refresh();
			break;
		case 16:
			fireEvent(2);
			break;
		case 13:
		case 14:
			ToolCommand.createBlockFor(e, this);
			break;
		default:
			// a change of the owner's tree (DelegatingListener) while a tool makes it; 3 marks the path only
			if (pending != null && e instanceof SgfProperty && e.type != 3)
				pending.add(e);
			break;
		}
	}

	public GameRecordNode getRecord() {
		return panel;
	}

	public org.garbefen.go.Game getGame() {
		return getBoard();
	}

	public BoardPanel getMarks() {
		return getBoardView();
	}

	public void playAt(Point2 p) {
		panel.sendMove(p);
	}

	/** The number of players the game has: 2, or 4 in a pair game. */
	public int getPlayerCount() {
		int n = 0;
		for (int i = 0; i < Colour.count(); i++)
			if (Colour.get(i) instanceof StoneColor && panel.type.isLegalFor(Colour.get(i)))
				n++;
		return n;
	}

	public void selectNode(EntryStore node) {
		getGameState().setCurrent(node);
	}

	/** Closing the panel leaves the game. */
	public void onPass() {
		panel.close();
		fireEvent(2);
	}

	/** The frame closes: the record stays on the server, the user leaves the game. */
	public void save() {
		onPass();
	}

	protected ManagedFrame createMenuContent() {
		return null;
	}

	protected String getFileName() {
		return null;
	}

	protected void setNavigable(boolean navigable) {
	}

	protected boolean isNavigable(int action) {
		return false;
	}

	static GameRecordNode panelOf(GameView view) {
		return view.panel;
	}

	static BoardRule ruleOf(GameView view) {
		return view.rule;
	}

	static ArrayList pendingOf(GameView view) {
		return view.pending;
	}

	static void setPending(GameView view, ArrayList pending) {
		view.pending = pending;
	}

	static GameView modeOf(GameView view) {
		return view;
	}

	static SgfTree treeOf(GameView view) {
		return view.getGameState();
	}

	static boolean isBusy() {
		return busy;
	}

	static void setBusy(boolean b) {
		busy = b;
	}
}
