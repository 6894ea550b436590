package unnamed;

/** Shows the comments of a game's record, each with the node it belongs to. */
public interface MarkerSet {
	/** A comment; nodeId is -1 once the game is over. */
	void setMarker(String text, int nodeId);
}
