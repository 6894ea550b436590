package unnamed;

/**
 * One chat line of a room, game or talk (event 17): who wrote it, the text, and whether it is shown
 * bold (a line the server marks, such as a command's answer).
 */
public class Marker2 {
	/** The writer; null for a line of no one. */
	public final Identifier identifier;
	public final boolean bold;
	public final boolean visible;
	public final String value;
	/**
	 * A line of no one (the mark GameChatPanel queues after held lines) is no line of the game chat:
	 * it has no writer to show or to take into the record.
	 */
	public final boolean hidden;

	public Marker2(Identifier identifier, boolean bold, boolean visible, String value) {
		this.identifier = identifier;
		this.bold = bold;
		this.visible = visible;
		this.value = value;
		hidden = identifier == null;
	}
}
