package unnamed;

/**
 * Tree filter of an SgfFile while listening is off: the first change to the tree marks the file
 * modified (listening on). Moving around the tree (events 3 and 7) changes nothing.
 */
class ModifiedListener implements GameEventListener {
	private final SgfFile file;

	ModifiedListener(SgfFile file) {
		this.file = file;
	}

	public void onEvent(Event event) {
		if (event.type != 3 && event.type != 7)
			file.setListening(true);
	}
}
