package unnamed;

public class TreeBoardView extends ContextMenu {

	public TreeBoardView(BaseEndpoint peer, ActionStore owner, int n) {
		// Bit 2 of n (the game-list panes) shows each game's room; n is also passed on whole.
		super(peer, owner, n, new GameEntryRenderer(owner, (n & 2) != 0));
	}

	@Override
	protected void onEvicted(TreeNodeBase previous) {
		// previous must be a ChunkReader, otherwise the cast throws.
		new GameWindowPanel(host, (ChunkReader) previous, this);
	}

}
