package unnamed;

/**
 * The result of the game (RE, type 25 on the root), typed in the form the file uses: "B+3.5",
 * "W+R", "B+T", "W+F", "0" (draw), "Void" or "?". Empty means no result.
 */
public class PlayerSelector extends CommandField {
	private final EntryStore root;
	/** Reads and writes the result the way the file does. */
	private final SgfFile format = new SgfFile(new SgfTree());

	public PlayerSelector(EntryStore root) {
		super(15);
		this.root = root;
		Move result = root.getProperty(25);
		if (result != null)
			setText(format.formatValue(result));
	}

	/**
	 * Checks the text, showing a message when it is no result; with apply true it is also
	 * written to the root.
	 */
	public boolean validate(boolean apply) {
		String text = getText().trim();
		Move result = null;
		if (text.length() > 0) {
			try {
				result = format.parseResult(text, 0);
			} catch (CodedException e) {
				new MessageDialog2(e.getMessage(), this);
				return false;
			}
		}
		if (apply) {
			root.removeProperties(25);
			if (result != null)
				root.addMove(result);
		}
		return true;
	}
}
