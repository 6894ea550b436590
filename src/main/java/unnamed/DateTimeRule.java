/*
 * Pattern rule that turns a matched date and time into localized text shown in italics.
 */
package unnamed;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

final class DateTimeRule extends PatternRule {
    DateTimeRule(String re) { super(re); }

    public String getText(Matcher m) {
        // The shared calendar is set and then read, so both steps run under its lock to keep other
        // threads from changing it in between.
        synchronized (Clock.getGmtCalendar()) {
            // Groups 1 to 5 are year, one-based month, day, hour and minute, and seconds are set
            // to 0; a month of 3 becomes 2 + JANUARY, the calendar's third month.
            Clock.getGmtCalendar().set(
                    Integer.parseInt(m.group(1)),
                    Integer.parseInt(m.group(2)) - 1 + Calendar.JANUARY,
                    Integer.parseInt(m.group(3)),
                    Integer.parseInt(m.group(4)),
                    Integer.parseInt(m.group(5)),
                    0
            );
            // Formats with the SHORT date and SHORT time style of the default locale.
            return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).
                    format(Clock.getGmtCalendar().getTime());
        }
    }

    public AttributeSet getStyle(AttributeSet base) {
        // Copies the base attributes and adds italics, leaving the caller's set unchanged.
        SimpleAttributeSet as = new SimpleAttributeSet(base);
        StyleConstants.setItalic(as, true);
        return as;
    }
}
