/*
 * Holds a record's two player identifiers, read from a stream through SgfNode. Callers can look
 * them up by colour or by name, or format them into one message.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** A record naming the two players of a game. */
public class GameInfoRecord extends SgfNode
{
    private Identifier secondPlayer;
    private Identifier firstPlayer;
    private final IndexedConstant type;
    
    protected GameInfoRecord(
            DataInputStream in,
            IndexedConstant type,
            ObjectReader f
    )
    throws IOException
    {
        super(in, type.legalMask, f);
        this.type = type;
    }
    
    public IndexedConstant getBoardState() { return this.type; }

    /**
     * Any colour other than the two player colours gives null.
     */
    public Identifier getProperty(Colour c)
    {
        return c == StoneColor.SECOND_PLAYER ? secondPlayer
            : c == StoneColor.FIRST_PLAYER ? firstPlayer : null;
    }

    public Colour findPropertyByName(String name)
    {
        // The second player's name is matched first, so equal names return SECOND_PLAYER.
        return name.equals(secondPlayer.name) ? StoneColor.SECOND_PLAYER
            : name.equals(firstPlayer.name) ? StoneColor.FIRST_PLAYER
            : null;
    }

    protected void setProperty(Colour player, Identifier name)
    {
        // Each colour can be set once; setting it again, or passing any other colour, throws
        // IllegalStateException.
        if (player == StoneColor.SECOND_PLAYER && this.secondPlayer == null)
            this.secondPlayer = name;
        else if (player == StoneColor.FIRST_PLAYER && this.firstPlayer == null)
            this.firstPlayer = name;
        else
            throw new IllegalStateException();
    }

    public boolean hasResult()
    {
        // False only when the result equals exactly 16387.
        return getResult() != 16387;
    }
    
    public String formatProperty(MessageBundle b)
    {
        // Labels are passed in first-player, second-player order.
        return b.format(-1337055791, new Object[] {
                        this.firstPlayer.getLabel(b),
                        this.secondPlayer.getLabel(b) 
                    });
    }

} // GameInfoRecord
