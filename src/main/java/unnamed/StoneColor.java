package unnamed;

/**
	The two players' colours and their mark variants.
*/
public class StoneColor extends Colour {
	/**
	 * Arguments are the seat index, then the stone colour code. Both seats of a side play the
	 * same colour: 1 for the first player and 0 for the second, matching ofIndex.
	 */
	public static final StoneColor FIRST_PLAYER = new StoneColor(2, 1);

	public static final StoneColor FIRST_PLAYER_MARK = new StoneColor(3, 1);

	public static final StoneColor SECOND_PLAYER = new StoneColor(4, 0);

	public static final StoneColor SECOND_PLAYER_MARK = new StoneColor(5, 0);

	/** The seats under the names callers use: the players and their partners. */
	public static final StoneColor FIRST = FIRST_PLAYER, SECOND = SECOND_PLAYER,
		FIRST_PARTNER = FIRST_PLAYER_MARK, SECOND_PARTNER = SECOND_PLAYER_MARK;

	private StoneColor(int sortOrder, int index) {
		super(sortOrder, index);
	}


	/**
		Converts an integer index into a primary colour.
		@param i 0 to get {@link #SECOND_PLAYER}, or
			1 to get {@link #FIRST_PLAYER}.
		@return the corresponding primary colour.
		@throws IllegalArgumentException if <code>i</code> is not 1 or 0.
	*/
	public static Colour ofIndex(int i) {
		if (i == 0) return SECOND_PLAYER;
		if (i == 1) return FIRST_PLAYER;
		throw new IllegalArgumentException();
	}


	/**
		Returns the main colour of the opposing side.
	*/
	public static StoneColor opponentOf(Colour p) {
		// For example, FIRST_PLAYER_MARK maps to SECOND_PLAYER.
		if (p == SECOND_PLAYER || p == SECOND_PLAYER_MARK)
			return FIRST_PLAYER;
		if (p == FIRST_PLAYER || p == FIRST_PLAYER_MARK)
			return SECOND_PLAYER;
		// Any other colour throws IllegalArgumentException. Null throws NullPointerException from
		// toString.
		throw new IllegalArgumentException(p.toString());
	}
}
