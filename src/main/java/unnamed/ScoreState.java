package unnamed;

/**
 * A user's state in a game or challenge, as the server codes it in one byte. There is one
 * instance per code, so states compare with ==.
 */
public final class ScoreState {
	private static final ScoreState[] byCode = new ScoreState[256];

	/**
	 * In a game: 0 plays, 1 edits the record (the owner of a teaching game), 2 marks dead stones
	 * at the end, 8 has sent edits the server has not yet confirmed. In a challenge: 3 its owner
	 * setting it up, 4 a challenger choosing, 5 waiting for an answer, 6 asked to answer, 7
	 * waiting with a new challenge possible.
	 */
	public static final ScoreState NONE = fromCode(0), BLACK = fromCode(1), WHITE = fromCode(2),
		DAME = fromCode(3), PLAY = fromCode(4), ACTIVE = fromCode(5), BLACK_TERRITORY = ACTIVE,
		REMOVE = fromCode(6), MARK = fromCode(7), WHITE_TERRITORY = fromCode(8);

	public final int code;

	private ScoreState(int code) {
		this.code = code;
	}

	public static synchronized ScoreState fromCode(int code) {
		code &= 0xff;
		if (byCode[code] == null)
			byCode[code] = new ScoreState(code);
		return byCode[code];
	}
}
