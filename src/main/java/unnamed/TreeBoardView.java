package unnamed;

public class TreeBoardView extends ContextMenu {

	public TreeBoardView(BaseEndpoint peer, ActionStore owner, int n) {
		// Bit 2 of n sets the BoardLayout flag; n is also passed on whole.
		super(peer, owner, n, new BoardLayout(owner, (n & 2) != 0));
	}

	@Override
	protected void onEvicted(TreeNodeBase previous) {
		// previous must be a ChunkReader, otherwise the cast throws.
		new GameWindowPanel(host, (ChunkReader) previous, this);
	}

}
