package unnamed;

/**
 * Keeps the copy, paste and move-variation items in step with the tree. Called with null once
 * to set them up.
 */
class GameStateListener implements GameEventListener {
	private final GameWindow owner;

	GameStateListener(GameWindow owner) {
		this.owner = owner;
	}

	public void onEvent(Event event) {
		SgfTree tree = owner.getGameState();
		EntryStore current = tree.getCurrent();
		EntryStore pending = GameWindow.getPendingNode(owner);
		// A deleted branch can no longer be pasted.
		if (pending != null && tree.getNodeById(pending.id) != pending)
			pending = GameWindow.setPendingNode(owner, null);
		GameWindow.getCopyItem(owner).setEnabled(current.parent != null);
		// Pasting a branch inside itself would copy without end.
		boolean inside = false;
		for (EntryStore n = current; n != null; n = n.parent)
			if (n == pending)
				inside = true;
		GameWindow.getPasteItem(owner).setEnabled(pending != null && !inside);
		EntryStore variation = NodeClickListener.variationOf(current);
		GameWindow.getPreviousItem(owner).setEnabled(
			variation != null && variation.getSibling(-1) != null);
		GameWindow.getNextItem(owner).setEnabled(
			variation != null && variation.getSibling(1) != null);
	}
}
