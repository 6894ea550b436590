/*
 * Keeps a live map of ActionItems, keyed by id, that the server reports through this object, while
 * at least one listener is attached. Adding the first listener marks the set active and loads it;
 * removing the last makes it inactive and unloads it. Messages with opcode -19 add or update items
 * and fire event 83 for items new to the map, and opcode -86 removes an item and fires event 84.
 * Items are looked up by id in the connection's pendingSyncs map, where this set also registers
 * itself.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Iterator;

/**
 * A set of objects that get updated when they change.  Updates are only
 * tracked while listeners are attached.
 */

public class WatchedObjectSet extends GameObject {

    /**
     * True while any listener is attached; it decides whether a reset reloads the set and whether
     * unloaded update messages are read.
     */
    private boolean active = false;
    public final int typeId;
    private IntHashMap objects;

    public WatchedObjectSet(Connection connection, int id, int typeId) {
        super(connection, id);
        this.typeId = typeId;
        // Registered under its own id, the same map that update records are resolved against.
        connection.pendingSyncs.put(new Integer(id), this);
    }

    protected void handleMessage(short opcode, DataInputStream in) {
        try {
            switch(opcode) {
            case -86: {
                int syncId = in.readInt();
                Object dest = connection.pendingSyncs.get(new Integer(syncId));
                if (dest == null || !(dest instanceof ActionItem))
                    return;

                ActionItem ai = (ActionItem) dest;
                if (objects == null)
                    return;

                // Event 84 fires only if the item was actually in the map.
                if (objects.removeInt(ai.id) != null)
                    dispatch(84, ai);

                return;
            }

            case -19: {
                if (!isLoaded()) {
                    // Data that arrives while unloaded with no listener is not kept; the object is
                    // unloaded again and the message ignored.
                    if (!active) {
                        // We're unloaded and not expecting any data, so don't
                        // worry about it.
                        super.unload();
                        return;
                    }

                    // Loads the object before the records are read, as no body data comes with
                    // this message.
                    readBody((DataInputStream) null);
                }

                ByteWriter bw = null;
                // Each record is 9 bytes: an int id, two shorts, then a flag byte; records
                // continue until the stream is empty.
                while (in.available() > 0) {
                    int syncId = in.readInt();
                    short x = in.readShort();
                    short y = in.readShort();
                    byte flag = in.readByte();

                    Object src = connection.pendingSyncs.get(
                        new Integer(syncId));
                    if (src == null)
                        continue;

                    if (!(src instanceof ActionItem))
                        continue;

                    ActionItem ai = (ActionItem) src;
                    // Ids of items that lack the flagged version are gathered into one type-6
                    // message, sent after every record has been read.
                    if (!ai.hasVersion(flag)) {
                        if (bw == null)
                            bw = new ByteWriter((short) 6);
                        bw.writeInt(ai.id);
                    }
                    ai.update(x, y, flag);

                    // Event 83 fires only for items new to the map; known items are updated in
                    // place.
                    if (objects.putInt(ai.id, ai) == null)
                        dispatch(83, ai);
                }

                if (bw != null)
                    connection.send(bw);
                return;
            }

            default:
                super.handleMessage(opcode, in);
                return;
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    protected void reset() {
        super.reset();
        objects = null;
        // While listeners are attached, a reset reloads at once with an empty map, so later
        // updates have somewhere to go.
        if (active) {
            super.load();
            objects = new IntHashMap();
        }
    }

    public void addListener(GameEventListener listener) {
        if (!hasListener()) {
            active = true;
            if (!isLoaded()) {
                super.load();
                objects = new IntHashMap();
            }
        }
        super.addListener(listener);

        // Dispatches event 83 for each object already held, so the listener just added also sees
        // the existing set.
        for(Iterator it = objects.values().iterator(); it.hasNext(); )
            dispatch(83, it.next());
    }

    public void removeListener(GameEventListener listener) {
        super.removeListener(listener);
        if (!hasListener()) {
            active = false;
            if (isLoaded())
                super.unload();
        }
    }

    public IntHashMap getObjects() {
        // Returns a fresh empty map while inactive, so changes to it are not kept.
        return objects == null ? new IntHashMap() : objects;
    }

    public void load() {
        // Loading and unloading follow the listeners alone, so public calls are refused; this
        // class uses the superclass methods.
        throw new UnsupportedOperationException();
    }

    public void unload() {
        throw new UnsupportedOperationException();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
