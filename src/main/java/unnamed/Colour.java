package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * A seat in a server game or challenge (not a stone colour): 0 the challenge's owner, 1 the
 * game's owner, 2-5 the players (StoneColor). The index is the seat's slot and its bit in the
 * masks of IndexedConstant; colorCode is the stone colour the seat plays (0 black, 1 white, -1
 * none).
 */
public class Colour {
	private static final Colour[] all = new Colour[6];

	// The bits of the seats in a record of an owner and two players (StereoRecordCodec).
	private static final int[] MASKS = {0, 1, 2, 0, 4, 0};

	public static final Colour NONE = new Colour(0, -1);

	public static final Colour NEUTRAL = new Colour(1, -1);

	/** The challenge's owner, whose proposals the others answer. */
	public static final Colour KEYED = NONE;

	/** The game's owner (teaching games, demonstrations): one seat under the names callers use. */
	public static final Colour OWNER = NEUTRAL, EMPTY = NEUTRAL, PRIMARY = NEUTRAL, ANY = NEUTRAL;

	// The players' seats are StoneColor constants; they must be registered before any lookup.
	// Only read here: while StoneColor itself starts this class, its constants are still null.
	static {
		Object players = StoneColor.FIRST_PLAYER;
	}

	public final int index;
	public final int colorCode;
	public final int mask;

	protected Colour(int index, int colorCode) {
		this.index = index;
		this.colorCode = colorCode;
		mask = MASKS[index];
		all[index] = this;
	}

	public static int count() {
		return all.length;
	}

	public static Colour get(int index) {
		return all[index];
	}

	/** Reads a seat as its index in one byte. */
	public static Colour readFrom(DataInput in) throws IOException {
		return get(in.readByte());
	}
}
