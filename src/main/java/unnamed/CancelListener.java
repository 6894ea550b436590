package unnamed;

class CancelListener implements GameEventListener {
	
	private final NewGameTask owner;
	
	CancelListener(NewGameTask installer) {
		owner = installer;
	}
	
	// @implements GameEventListener
	public void onEvent(Event e) {
		
		switch (e.type) {
		
		case 97:
			// Drops the tree the task left for the game and shows a message owned by the task.
			NewGameTask.getConnection(owner).properties.remove(owner.treeKey());
			new ButtonDialog(Messages.getString(-903340547),
					Messages.getString(2031923640),
					2, owner);
			break;
		}
	}
}
