package unnamed;

/**
 * A user's state in a game or challenge, as the server codes it in one byte. There is one
 * instance per code, so states compare with ==.
 */
public final class ScoreState {
	private static final ScoreState[] byCode = new ScoreState[256];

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
