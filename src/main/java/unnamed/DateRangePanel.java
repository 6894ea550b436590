package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.JComboBox;

/**
 * Dialog for viewing by date.
 */
public class DateRangePanel extends ButtonDialog2
{
    /**
     * Store pointer.
     */
    private final ActionStore store;

    /**
     * Year and month choosers.
     */
    private JComboBox yearBox = new JComboBox(), monthBox = new JComboBox();

    /**
     * Entries we're displaying.
     */
    private EntryList entries =
        new EntryList(new ItemComparator(this));

    /**
     * Table showing the available games.
     */
    private ListScrollPane entryTable = new ListScrollPane(
        new EntryRenderer(this, null), 4,
        entries);

    /**
     * Tables holding the value associated with each year and month entry.
     */
    private HashMap yearValues = new HashMap(), monthValues = new HashMap();

    /**
     * Start of selected time range.
     */
    private long startTime;

    /**
     * End of selected time range.
     */
    private long endTime;

    /**
     * State listener.
     */
    private GameEventListener gameListener = new StateChangeHandler(this);

    // ------------------------------------------------------------
    /**
     * Make a new dialog.
     * @param store the store
     * @param frame parent frame
     */
    public DateRangePanel(ActionStore store, ManagedFrame frame)
    {
        super(Messages.getString(-903340459), frame);
        this.store = store;

        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);

        // The year list starts at this fixed date.
        cal.setTime(new Date(1101067253126L));
        SimpleDateFormat format = new SimpleDateFormat("yyyy");

        int firstYear = cal.get(Calendar.YEAR);
        int y;
        // Each year's index equals y - firstYear; the selection from the timeline depends on this.
        for (y = firstYear; y <= currentYear; y++) {
            cal.set(Calendar.YEAR, y);

            String val = format.format(cal.getTime());
            yearBox.addItem(val);
            yearValues.put(val, new Integer(y));
        }

        // Four or more M letters give the full month name. Values are keyed by the displayed name.
        format.applyPattern("MMMMM");
        for (y = cal.getMinimum(Calendar.MONTH);
            y <= cal.getMaximum(Calendar.MONTH); y++) {
            cal.set(Calendar.MONTH, y);

            String val = format.format(cal.getTime());
            monthBox.addItem(val);
            monthValues.put(val, new Integer(y));
        }

        TreeMap timeline = store.getTimeline();
        // An empty timeline leaves each box on its first item.
        if (!timeline.isEmpty()) {
            cal.setTime(new Date(((Long) timeline.lastKey()).longValue()));
            // Selects the year and month of the newest timeline entry.
            yearBox.setSelectedIndex(cal.get(Calendar.YEAR) - firstYear);
            monthBox.setSelectedIndex(cal.get(Calendar.MONTH)
                - cal.getMinimum(Calendar.MONTH));
        }

        // Create the panel for it.
        getMainComponent().add("xSpan=2,yGrow=f", new WrappedTextArea(
            Messages.getString(-903340685), 15));

        getMainComponent().add("x=0,xSpan=1,xGrow=t", yearBox);
        getMainComponent().add(monthBox);
        // Added here and removed in dispose, so every constructed dialog must be disposed.
        store.addListener(gameListener);
        getMainComponent().add("x=0,xSpan=2,yGrow=t", entryTable);

        ShowAction showAction = new ShowAction(this);
        yearBox.addActionListener(showAction);
        monthBox.addActionListener(showAction);

        // Sets the range from the initial selections before the dialog is shown.
        applySelectedRange();
        entryTable.addListener(new DataHandler(
           this));
        addButton(Messages.getString(1436228514),
            new DisposeAction(this));
        packRelativeTo(frame);
        setVisible(true);
    }

    // ------------------------------------------------------------
    /**
     * Sync the list of displayed entries to the data we should display.
     */
    private void syncEntries()
    {
        // Starts with every shown entry. Entries still in range are struck off, leaving only those
        // to drop.
        ArrayList toRemove = new ArrayList(entries);

        boolean added = false;
        // subMap includes startTime and excludes endTime.
        for (Iterator iter =
            store.getTimeline().subMap(new Long(startTime), new Long(endTime))
                .values().iterator(); iter.hasNext();) {

            Item item = (Item) iter.next();
            if (!toRemove.remove(item)) {
                added = true;
                entries.add(item);
            }
        }

        // Fires only when something was added or removed.
        if (added || !toRemove.isEmpty()) {
            entries.removeAll(toRemove);
            entries.fireChanged();
        }
    }

    // ------------------------------------------------------------
    /**
     * Set the time range from the selected year and month and show its
     * entries.
     */
    public void applySelectedRange()
    {
        int y =
            ((Integer) yearValues.get(yearBox.getSelectedItem()))
                .intValue();
        int m =
            ((Integer) monthValues.get(monthBox.getSelectedItem()))
                .intValue();

        Calendar cal = Calendar.getInstance();
        // The start is midnight on the first day of the month in the default zone.
        cal.set(y, m, cal.getMinimum(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.HOUR_OF_DAY, cal.getMinimum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getMinimum(Calendar.MINUTE));
        cal.set(Calendar.SECOND, cal.getMinimum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getMinimum(Calendar.MILLISECOND));
        startTime = cal.getTime().getTime();
        // The end is the first instant of the next month and is exclusive. December rolls into
        // January of the following year.
        cal.add(Calendar.MONTH, 1);
        endTime = cal.getTime().getTime();

        // Pushes the range to the store before syncing the local list.
        store.setRange(startTime, endTime);
        syncEntries();
    }

    // ------------------------------------------------------------
    public void dispose()
    {
        store.removeListener(gameListener);
        super.dispose();
    }

    // ------------------------------------------------------------
    protected String getKey() { return "i\"9}02NQ"; }

    // ------------------------------------------------------------
    /**
     * Show the indicated entry.
     * @param item the entry
     */
    private void showEntry(Item item)
    {
        // Items that cannot be shown get a message dialog instead.
        if (canShow(item)) store.openLecture(item.timestamp);
        else
            new ButtonDialog(Messages.getString(-903340547),
                Messages.getFormattedObject(
                    -903340630, Strings.getText("webHost")),
                2, this);
    }

    // ------------------------------------------------------------
    /**
     * Can the client see this item.
     * @param item the game node item
     * @return true or false
     */
    public boolean canShow(Item item)
    {
        return isViewable(item, store);
    }

    // ------------------------------------------------------------
    /**
     * Can the user see this game?
     * @param item the node to check
     * @param store the node store
     */
    public static boolean isViewable(Item item,
        ActionStore store)
    {
        // Null is never viewable. Unrestricted items always are. Restricted items need level 4 or
        // higher, or range access whose range contains the id.
        return (item != null)
            && (!item.restricted
                || (store.getCurrentUser().getKind() >= 4) || (store.getCurrentUser()
                .isEmphasized() && LongRange.contains(item.timestamp,
                store.getAccessRange())));
    }

    // ------------------------------------------------------------
    static void refresh(DateRangePanel view)
    {
        // Package-level access to the private syncEntries.
        view.syncEntries();
    }

    // ------------------------------------------------------------
    static void showEntryFor(DateRangePanel view,
        Item item)
    {
        // Package-level access to the private showEntry.
        view.showEntry(item);
    }
}
