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

	public Marker2(Identifier identifier, boolean bold, boolean visible, String value) {
		this.identifier = identifier;
		this.bold = bold;
		this.visible = visible;
		this.value = value;
	}
}
