/*
 * Tab for one seat: a header labelled by the seat type and a view that the subclass builds. The
 * panel listens to the seat itself and turns seat events into panel events: type 16 fires 65540,
 * and for type-2 seats a waitlist of ids fires 65537 when a new id joins and 65538 when it
 * empties. Closing the tab activates the seat.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

public abstract class SeatPanel extends LayoutPanel
        implements GameEventListener, ActionListener {
    private final ActionStore connection;
    private IntHashSet waitlist;
    private final RemoteObserver seat;
    private final ContextMenu view;

    public SeatPanel(ActionStore connection, RemoteObserver seat) {
        this.connection = connection;
        setLayout(new BorderLayout());
        this.seat = seat;
        add("North", headerPanel);
        int type = seat.flags;
        // The message key is a base key plus the seat type, so each type gets its own label.
        String name = Messages.getString(1689845736 + type);
        setName(name);
        headerPanel.add("xGrow=t", new JLabel(name));
        headerPanel.add("xGrow=f", headerWidget);
        headerPanel.add(actionButton);
        actionButton.addActionListener(this);
        view = createView(
                seat,
                connection,
                (type == 0 ? 1 : type == 2 ? 0 : 4) | 2
                );
        seat.addListener(view);
        seat.addListener(this);
        add(view);
        // Only type-2 seats keep a waitlist; for the others the type 57 and 58 events do nothing.
        if (type == 2) {
            waitlist = new IntHashSet();
        }
    }

    private static int timeoutMillis = 60000;

    public boolean closesWhenRestricted() { return false; }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == actionButton) close();
    }

    public void onEvent(Event event) {
        switch (event.type) {
        case 16:
            fireEvent(65540);
            break;

        case 57:
            // Fires only when add returns true, so an id that is already listed does not fire
            // again.
            if (waitlist != null && waitlist.add(((GameObject) event.data).id)) {
                fireEvent(65537);
            }
            break;

        case 58:
            if (waitlist != null) {
                waitlist.remove(((GameObject) event.data).id);
                // Checked after every removal, so 65538 fires whenever a type-58 event leaves the
                // list empty.
                if (waitlist.isEmpty()) {
                    fireEvent(65538);
                }
            }
            break;

        default:
            break;
        }
    }

    public abstract ContextMenu createView(RemoteObserver seat, ActionStore connection, int flags);

    public String describe() {
        return "0 " + seat.flags;
    }

    /**
     * The close button just activates the seat.
     */
    public void close() { seat.activate(); }

    public int getFlags() {
        return seat.flags;
    }
}
