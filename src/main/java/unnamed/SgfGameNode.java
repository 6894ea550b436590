package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** A record of two players with their partners (four seats). */
class SgfGameNode extends SgfNode {
	private final Identifier[] players = new Identifier[6];

	protected SgfGameNode(DataInputStream in, ObjectReader reader) throws IOException {
		super(in, AppConfig.TWO_ROW.legalMask, reader);
	}

	public IndexedConstant getBoardState() {
		return AppConfig.TWO_ROW;
	}

	public Identifier getProperty(Colour c) {
		return players[c.index];
	}

	/** Each seat is set once while reading. */
	protected void setProperty(Colour c, Identifier player) {
		if (players[c.index] != null)
			throw new IllegalStateException();
		players[c.index] = player;
	}

	public String formatProperty(MessageBundle b) {
		return b.format(-1337055791, new Object[] {
			getProperty(StoneColor.FIRST_PLAYER).getLabel(b),
			getProperty(StoneColor.SECOND_PLAYER).getLabel(b)
		});
	}
}
