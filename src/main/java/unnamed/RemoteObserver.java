/*
 * Remote endpoint that ties the game nodes it tracks to ActionItem objects found in the
 * connection's pendingSyncs map. register and unregister keep one entry per node id in listeners.
 * They subscribe this observer to the matching ActionItem when an id first appears and unsubscribe
 * it when no tracked node has that id any more. Events from those items become node dispatches or
 * item updates.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Iterator;

public class RemoteObserver extends BaseEndpoint implements GameEventListener {
    private IntHashMap listeners = new IntHashMap();

    public final int flags;

    public RemoteObserver(Connection conn, int id, PacketReader r, DataInputStream dis)
        throws IOException
    {
        super(conn, id, r);
        // The flag byte precedes the rest of the record, so it must be read before readFrom.
        // readByte sign-extends, so byte values of 0x80 and above give negative flags.
        flags = dis.readByte();
        readFrom(dis);
        
    }


    protected boolean register(GameNode n) {
        if (!super.register(n)) return false;

        int intId = n.id;
          
        // putInt returns null only for a new id, so nodes that share an id subscribe once.
        if (listeners.putInt(intId, this) == null) {  //First time we've seen this
            Object o = connection.pendingSyncs.get(new Integer(intId));
            if (o != null && o instanceof ActionItem) {
                    ActionItem i = (ActionItem) o;
                i.addListener(this);
                i.update();
            }
        }
        return true;
    }

    protected boolean unregister(GameNode n) {
        if (!super.unregister(n)) return false;

        int intId = n.id;
        Iterator it =  this.getObjects().values().iterator();
        while (it.hasNext()) {
            GameNode n2 = (GameNode) it.next();
            if (n2.id==intId) { // Still watching this
                return true;
            }
        }
        // No longer watching
        listeners.removeInt(intId);
        Object o = connection.pendingSyncs.get(new Integer(intId));
        if (o != null && o instanceof ActionItem) {
            ((ActionItem)o).removeListener(this);
        }
        return true;
    }

    /** The pane is closed: the server stops sending its entries. */
    public void activate() {
        close();
    }

    public void onEvent(Event e) {
        // For type 78, every tracked node whose id matches the item's id gets a type-59 dispatch.
        if (e.type == 78) {
            ActionItem data = (ActionItem) e.source;
            int id = data.id;
            Iterator it =  this.getObjects().values().iterator();
            while (it.hasNext()) {
                GameNode n = (GameNode) it.next();
                if (n.id == id) {
                    dispatch(59, n);
                }
            }
        } else if (e.type == 77) {
             ((ActionItem)e.source).update();
        }
    }

}
