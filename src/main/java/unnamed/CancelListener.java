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
			// Drops the task's id from the game's pending entries and shows a message owned by the
			// task.
			NewGameTask.getGame(owner).pending.remove(owner.getId());
			new ButtonDialog(Messages.getString(-903340547),
					Messages.getString(2031923640),
					2, owner);
			break;
		}
	}
}
