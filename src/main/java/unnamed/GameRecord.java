/*
 * Reads one game record from a binary stream and answers questions about it: its result, one stone
 * Identifier per player colour, a date label and two flag bits. The constructor reads a fixed
 * header and then one stone per set bit of the players mask, handing each stone to the subclass
 * through setProperty. Subclasses supply the board state and the per-colour lookup that the date
 * label and the name search both use. Two records are equal only when they have exactly the same
 * class and the same timestamp.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public abstract class GameRecord extends EventSource2 {
    private int result;
    private int variation;
    private int flags;

    public final long   timestamp;

    public static final
        ObjectReader    factory = new ItemDeserializer ();

    private static final
        TimeZone        utcZone = TimeZone.getTimeZone ("UTC");

    protected GameRecord (
        final DataInputStream       in,
        final int                   players,
        final ObjectReader          stoneReader) throws IOException
    {
        // The reads must stay in this order: long timestamp, short result, short variation,
        // byte flags, then one stone per set bit of players.
        this.timestamp = in.readLong ();
        this.result = in.readShort (); 
        this.variation = in.readShort ();
        this.flags     = in.readByte ();

        // item takes the bit values 1, 2, 4 and so on, and index is that bit's position. With
        // players = 5 (binary 101), stones are read for Colour 0 and then Colour 2, in that order.
        for (int item = 1, index = 0;  item <= players;  item += item, ++index)
            if ((players & item) != 0)
                setProperty (Colour.get (index), stoneReader.read (in));
    }

    /**
     * Called from the base constructor, so it runs before the subclass's own field initializers
     * have run.
     */
    protected abstract void setProperty (Colour index, Identifier value);

    public boolean equals (final Object anObject) {
        // Requires an exact class match, so a subclass record never equals a parent-class record,
        // even with the same timestamp.
        if (anObject == null  ||  !anObject.getClass ().equals (getClass ()))
            return false;

        return this.timestamp == ((GameRecord) anObject).timestamp;
    }

    public int hashCode () {
        // Mixes the low 32 bits, multiplied by a constant, with the high 32 bits, so records that
        // are equal by timestamp hash alike.
        return ((int) timestamp) * -1640524983 + (int) (timestamp >> 32);
    }

    public int getResult () {
        return result;
    }

    public boolean hasResult () {
        return true;
    }

    public abstract IndexedConstant getBoardState ();

    public abstract Identifier getProperty (Colour index);

    /**
     * Treats the timestamp as milliseconds in UTC and builds year/month/day/, then the names, then
     * any variation and the subclass suffix. The month is 1-based: January gives 0 - 0 + 1 = 1.
     */
    public String getDateString () {
        final GregorianCalendar c = new GregorianCalendar (utcZone, Locale.US);

        c.setTime (new Date (timestamp));

        final StringBuffer buf = new StringBuffer ();

        buf.append (c.get (Calendar.YEAR)).append ('/')
           .append (c.get (Calendar.MONTH) - Calendar.JANUARY + 1).append ('/')
           .append (c.get (Calendar.DAY_OF_MONTH)).append ('/');

        appendPlayerNames (buf);

        // Variation 0 adds nothing; variation 1 appends "-2".
        if (variation > 0)
            buf.append ('-').append (variation + 1);

        buf.append (getMoveSuffix ());

        return buf.toString ();
    }

    private void appendPlayerNames (final StringBuffer buf) {
        final IndexedConstant current = getBoardState ();

        boolean first = true;

        // Names only the players the board state allows, joined by '-', with no dash before the
        // first.
        for (int i = 0;  i < Colour.count ();  ++i) {
            final Colour player = Colour.get (i);

            if (!current.isAllowedFor (player))
                continue;

            if (!first)
                buf.append ('-');

            first = false;

            buf.append (getProperty (player).name);
        }
    }

    protected abstract String getMoveSuffix ();

    public abstract String formatProperty (final MessageBundle labels);

    public Colour findPropertyByName (final String name) {
        final IndexedConstant current = getBoardState ();

        // Scans bit positions up to the highest set bit of legalMask and returns the first allowed
        // colour whose name matches, or null if none does.
        for (int i = 0;  1 << i <= current.legalMask;  ++i)
            if ((current.legalMask & 1 << i) != 0) {
                final Colour player = Colour.get (i);
                
                if (getProperty (player).name.equals (name))
                    return player;
            }
        return null;
    }

    /**
     * Bit 0 of the flags byte read by the constructor.
     */
    public final boolean hasFlag1 () {
        return (flags & 0x1) != 0;
    }

    /**
     * Bit 1 of the same flags byte.
     */
    public final boolean hasFlag2 () {
        return (flags & 0x2) != 0;
    }
}
