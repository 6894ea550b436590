package unnamed;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * A date on the timeline, optionally with no particular month (=0) or day (=0).
 */
public class DateInfo {
    /**
     * Each field prints only when it is 1 or more and is always followed by a hyphen, so a zero
     * field vanishes. For example year 2003, month 5, day 0 gives "2003-05-".
     */
    private final static MessageFormat format=new MessageFormat("{0,choice,0#|1#{0,number,0000}-}{1,choice,0#|1#{1,number,00}-}{2,choice,0#|1#{2,number,00}-}");

    /**
     * Shared by all instances and built by the first constructor to run; getFormatted indexes it
     * by precision.
     */
    private static SimpleDateFormat[] formats=null;
    private int year;
    private int month;
    private int day;
    private String cached;
    private GregorianCalendar calendar=new GregorianCalendar();

    public DateInfo() {
        if (formats==null) formats=createFormats();
        year=0;
        month=0;
        day=0;
        // An empty cache here means getFormatted returns "" until a setter changes a field.
        cached="";
    }

    /**
     * Parses a date such as Y-M-D, Y-M or Y.
     * Fields given without a four-digit year are completed from prev.
     */
    public DateInfo(String str,DateInfo prev)
    throws ParseException {
        if (formats==null) formats=createFormats();
        String s;
        int[] components=new int[3];
        int partcount=0;
        StringTokenizer st=new StringTokenizer(str,"-");
        while (st.hasMoreElements()) {
            // Checked before the year slot is padded, so three short fields fail on the third.
            if (partcount>=3)
                throw new ParseException("Too many fields in date "+str,0);
            s=st.nextToken();
            if (s.length()==4) {
                if (partcount!=0)
                    throw new ParseException("Year not first in "+str,0);
            }
            else if (s.length()<=2 && s.length()>0) {
                // A short first field means no year was given: slot 0 is set to 0 and the field
                // lands in slot 1. For example "5-12" becomes {0,5,12}.
                if (partcount==0) components[partcount++]=0;
            }
            else throw new ParseException("Odd field "+s,0);
            try {
                components[partcount++]=Integer.parseInt(s);
            } catch (NumberFormatException ex) {
                throw new ParseException("Odd field "+s,0);
            }
        }
        if (partcount<1) throw new ParseException("Empty date",0);
        if (components[0]==0) {
            if (prev==null)
                throw new ParseException("Can't make a shortcut with no prev",0);
            // A single short field takes its meaning from prev. If prev has a day, it is a day in
            // prev's month: prev 2003-05-10 with "12" gives 2003-05-12. If prev has a month but no
            // day, it is a month in prev's year.
            if (partcount==2 && prev.month>0) {
                if (prev.day==0) components[0]=prev.year;
                else {
                    components[2]=components[1];
                    components[0]=prev.year;
                    components[1]=prev.month;
                    partcount=3;
                }
            }
            else if (partcount==3) components[0]=prev.year;
            else throw new ParseException("Invalid shortcut "+str,0);
        }
        year=components[0];
        month=components[1];
        day=components[2];
        if (partcount>=2 && (month<1 || month>12))
            throw new ParseException("Bad month in "+str,0);
        // The upper bound is the calendar's largest day of any month, not the length of the given
        // month.
        if (partcount==3 && (day<1 || day>calendar.getMaximum(Calendar.DAY_OF_MONTH)))
            throw new ParseException("Bad day in "+str,0);
    }

    /**
     * Returns a displayable form of the date. The result depends on prev.
     * If prev==null, full date.
     * If prev.y=y, omits year.
     * If prev.y=y && prev.mo=mo, omits year and month.
     * Returns null if nothing would be shown.
     */
    public String formatRelativeTo(DateInfo prev) {
        Object[] args=new Object[3];
        StringBuffer sb=new StringBuffer();
        int notUseless=0;
        if (prev==null) {
            args[0]=new Integer(year);
            args[1]=new Integer(month);
            args[2]=new Integer(day);
        }
        else {
            // The month is hidden only when the year also matches, and notUseless records whether
            // any nonzero field remains to show. With prev 2003-05-10, the date 2003-05-12 yields
            // "12".
            if (year==prev.year) args[0]=new Integer(0);
            else {
                args[0]=new Integer(year);
                notUseless=1;
            }
            if (month==prev.month && year==prev.year)
                args[1]=new Integer(0);
            else {
                args[1]=new Integer(month);
                notUseless|=(month>0?1:0);
            }
            args[2]=new Integer(day);
            notUseless|=(day>0?1:0);
            if (notUseless==0) return null;
        }
        sb.append(format.format(args));
        // Remove trailing hyphen
        sb.setLength(sb.length()-1);
        return sb.toString();
    }

    /**
     * Returns true if the date this is before d.
     * Months and days are only considered if years are equal.
     * Days are only considered if month are equal.
     */
    public boolean isBefore(DateInfo d) {
        // Compares year, then month, then day. A missing month or day (0) sorts before any given
        // one, so 2003 comes before 2003-01.
        return year<d.year || year==d.year && (month<d.month || month==d.month && day<d.day);
    }

    /**
     * Creates the formats used by getFormatted.
     */
    public SimpleDateFormat[] createFormats() {
        return new SimpleDateFormat[] {
                new SimpleDateFormat(Messages.getString(-478254164)),
                new SimpleDateFormat(Messages.getString(-478254163)),
                                new SimpleDateFormat(Messages.getString(-478254162))};
    }

    public String getFormatted() {
        // null marks the text as stale; every setter that changes a field sets it.
        if (cached==null) {
            SimpleDateFormat dateFormat;
            // The pattern is chosen by how many fields are present.
            if (month==0) dateFormat=formats[0];
            else if (day==0) dateFormat=formats[1];
            else dateFormat=formats[2];
            cached=dateFormat.format(toDate());
        }
        return cached;
    }

    /**
     * Returns this object converted to Date (by assuming day 1) if none is given.
     */
    public Date toDate() {
        calendar.set(Calendar.YEAR,year);
        // Calendar months are zero-based, so month 5 becomes index 4. A missing month or day is
        // taken as January or day 1.
        calendar.set(Calendar.MONTH,month==0?Calendar.JANUARY:month-1+Calendar.JANUARY);
        calendar.set(Calendar.DATE,(day==0?1:day));
        return calendar.getTime();
    }

    // Bean patterns
    public int getYear() { return year; }
    public void setYear(int i) {
        if (year!=i) {
            year=i;
            cached=null;
        }
    }
    public int getMonth() { return month; }
    public void setMonth(int i) {
        if (month!=i) {
            month=i;
            // Clearing the month also clears the day, keeping the rule that a day needs a month.
            if (month==0) day=0;
            cached=null;
        }
    }
    public int getDay() { return day; }
    public void setDay(int i) {
        if (day!=i) {
            day=i;
            // Setting a day on a date without a month makes the month January.
            if (day!=0 && month==0) month=1;
            cached=null;
        }
    }

    /**
     * Debugging facility. It's NOT using formatRelativeTo.
     */
    public String toString() {
        return "DateInfo[year="+year+", month="+month+", day="+day+']';
    }
}
