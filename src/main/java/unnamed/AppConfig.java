package unnamed;

/**
 * A fixed set of constants, each built from an index, four numbers and a
 * colour.
 */
public class AppConfig extends IndexedConstant {

	/**
	 * Only TYPE_8 has a successor, TYPE_7. Every other constant returns null, so a chain started
	 * at TYPE_8 ends after one step.
	 */
	public IndexedConstant getNext() {
		return this == TYPE_8 ? TYPE_7 : null;
	}

	private AppConfig(int index, int localBoardSize, int localBoardDelay,
			int localAdvantage, int localHandicap, Colour advantageColor) {
		super(index, localBoardSize, localBoardDelay, localAdvantage,
				localHandicap, advantageColor);
	}

	public static final AppConfig TYPE_1 = new AppConfig(1, 10, 2, 2, 0,
			StoneColor.SECOND_PLAYER);

	public static final AppConfig TYPE_2 = new AppConfig(2, 10, 2, 22, 0,
			StoneColor.SECOND_PLAYER);

	public static final AppConfig TYPE_3 = new AppConfig(3, 10, 2, 62, 0,
			StoneColor.SECOND_PLAYER);

	public static final AppConfig TYPE_4 = new AppConfig(4, 122, 20, 20, 20,
			StoneColor.FIRST_PLAYER);

	public static final AppConfig TYPE_5 = new AppConfig(5, 248, 20, 20, 20,
			StoneColor.FIRST_PLAYER);

	public static final AppConfig TYPE_6 = new AppConfig(6, 248, 60, 60, 20,
			StoneColor.FIRST_PLAYER);

	public static final AppConfig TYPE_7 = new AppConfig(7, 248, 20, 20, 20,
			StoneColor.FIRST_PLAYER);

	public static final AppConfig TYPE_8 = new AppConfig(8, 244, 20, 20, 20,
			StoneColor.FIRST_PLAYER);

	public static final AppConfig TYPE_9 = new AppConfig(9, 249, 20, 20, 20,
			StoneColor.FIRST_PLAYER);

	/**
	 * The only constant built with a null colour.
	 */
	public static final AppConfig TYPE_10 = new AppConfig(10, 8, 0, 2, 0,
			null);

	// The kinds of the records of a user's archive, under the names callers
	// use: the seats they hold (legalMask) decide the names shown.
	/** An owner alone (a demonstration). */
	public static final AppConfig BASE_RECORD = TYPE_1, ONE_NAME = TYPE_1;
	/** An owner and two players. */
	public static final AppConfig COLOUR_KIND = TYPE_2, THREE_NAMES = TYPE_2;
	/** An owner and two players with their partners. */
	public static final AppConfig NODE_VALUES = TYPE_3, FIVE_NAMES = TYPE_3;
	/** Two players with their partners, shown on two rows. */
	public static final AppConfig TWO_ROW = TYPE_6;
	/** A game of an owner alone, as a file loaded into a room makes (NewGameTask). */
	public static final AppConfig STANDARD = TYPE_1;

	/** A simultaneous game: its first player plays several, each in a tab of one frame. */
	public static final AppConfig TABBED_GAME = TYPE_5;
	/** Under the names of the challenge dialog (from how it treats them, see GoNode). */
	public static final AppConfig RULES = TYPE_5, WEIGHTED_TYPE = TYPE_5, FIXED = TYPE_1,
		FIXED_TYPE = TYPE_1, OPEN = TYPE_6, UNFLAGGED_TYPE = TYPE_4, UNRANKED_TYPE = TYPE_7,
		DEFAULT_TYPE = TYPE_8, EXTRA_TYPE = TYPE_9;
}
