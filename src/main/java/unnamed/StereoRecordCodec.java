/*
 * SgfNode subclass for the AppConfig.COLOUR_KIND board state that keeps one Identifier for each
 * StoneColor: empty, first player and second player. setProperty fills each of these once,
 * getProperty finds one by colour mask, findPropertyByName maps a name back to its colour, and
 * formatProperty joins their labels into one message.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

class StereoRecordCodec extends SgfNode {

    private Identifier emptyId;

    private Identifier firstPlayerId;

    private Identifier secondPlayerId;

    protected StereoRecordCodec(final DataInputStream dataInputStream, final ObjectReader reader) throws IOException {
        super(dataInputStream, AppConfig.COLOUR_KIND.legalMask, reader);
    }

    @Override
    public IndexedConstant getBoardState() {
        return AppConfig.COLOUR_KIND;
    }

    @Override
    public Identifier getProperty(final Colour colour) {
        // Masks 1, 2 and 4 select empty, first and second; any other mask, including a combined
        // one such as 6, gives null.
        switch (colour.mask) {
            case 1:
                return this.emptyId;
            case 2:
                return this.firstPlayerId;
            case 4:
                return this.secondPlayerId;
            default:
                return null;
        }
    }

    @Override
    public Colour findPropertyByName(final String name) {
        // Expects all three identifiers to be set; names are compared in the order empty, first,
        // second, so a name shared by two of them resolves to the earlier one.
        if (name.equals(this.emptyId.name)) {
            return StoneColor.EMPTY;
        } else if (name.equals(this.firstPlayerId.name)) {
            return StoneColor.FIRST_PLAYER;
        } else if (name.equals(this.secondPlayerId.name)) {
            return StoneColor.SECOND_PLAYER;
        }
        return null;
    }

    @Override
    protected void setProperty(final Colour colour, final Identifier identifier) {
        // Each colour may be set only once; repeating a colour or passing any other colour throws
        // IllegalStateException.
        if (colour == StoneColor.EMPTY && this.emptyId == null) {
            this.emptyId = identifier;
        } else if (colour == StoneColor.SECOND_PLAYER && this.secondPlayerId == null) {
            this.secondPlayerId = identifier;
        } else if (colour == StoneColor.FIRST_PLAYER && this.firstPlayerId == null) {
            this.firstPlayerId = identifier;
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public String formatProperty(final MessageBundle messageBundle) {
        // Labels are passed in the order empty, first player, second player.
        return messageBundle.format(-669080763, new Object[]{this.emptyId.getLabel(messageBundle), this.firstPlayerId.getLabel(messageBundle), this.secondPlayerId.getLabel(messageBundle)});
    }

    @Override
    public boolean hasResult() {
        return true;
    }
}
