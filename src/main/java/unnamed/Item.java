package unnamed;

/**
 * A lecture or recorded game the server offers: its header and whether only members with access
 * may see it.
 */
public class Item {
	public final GameRecord label;
	public final boolean restricted;
	public final long timestamp;

	public Item(GameRecord label, boolean restricted) {
		this.label = label;
		this.restricted = restricted;
		timestamp = label.timestamp;
	}
}
