/*
 * Builds a menu label for a game record from its players' names and its date. When the board state
 * is AppConfig.TWO_ROW, a four-name message with the partners is used; any other state uses a
 * two-name message.
 */
package unnamed;

import java.util.Date;

public class RecordLabelFormatter extends MenuBuilder {

    public RecordLabelFormatter (final ActionStore pool) {
        super (pool);
    }

    protected String getItemLabel (final GameRecord item) {
        // Compares by identity, and reads the timestamp as milliseconds for the date argument.
        if (item.getBoardState () == AppConfig.TWO_ROW)
            return Messages.getFormattedString (
                -809883783,
                new Object [] {
                    item.getProperty (StoneColor.FIRST).name,
                    item.getProperty (StoneColor.FIRST_PARTNER).name,
                    item.getProperty (StoneColor.SECOND).name,
                    item.getProperty (StoneColor.SECOND_PARTNER).name,
                    new Date (item.timestamp)
                });
        else
            return Messages.getFormattedString (
                -809883784,
                new Object [] {
                    item.getProperty (StoneColor.FIRST).name,
                    item.getProperty (StoneColor.SECOND).name,
                    new Date (item.timestamp)
                });
    }
}
