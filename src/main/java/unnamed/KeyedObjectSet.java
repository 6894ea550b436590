/*
 * Keeps a connection-side set of records keyed by timestamp, filled from a stream at construction
 * and updated by incoming messages. attach either adds a listener to an existing set, or parks it
 * in the connection's pendingSyncs under an "F2a:" key and sends a request. The constructor later
 * picks up the parked listeners. Each listener receives the whole set when it registers. When the
 * last listener leaves, a release message is sent and the set's pendingSyncs entries are cleared.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

public abstract class KeyedObjectSet extends GameObject {
   public final Identifier info;

   private final HashMap objects = new HashMap();

   /**
    * Reads the id, then the info item, then records until the stream has no bytes left; a record
    * with a repeated timestamp replaces the earlier one.
    */
   protected KeyedObjectSet(DataInputStream din, Connection conn) throws IOException {
      super(conn, din.readInt());
      info = conn.readItem(din);
      while (din.available() > 0) {
         GameRecord so = readEntry(din);
         objects.put(new Long(so.timestamp), so);
      }
      // Listeners parked by attach before this set existed are taken out of pendingSyncs and
      // attached, so each receives the current contents.
      GameEventListener target = (GameEventListener) conn.pendingSyncs.remove("F2a:"
            + info.getLowerName());
      if (target != null)
         addListener(target);
   }

   protected abstract GameRecord readEntry(DataInputStream din) throws IOException;

   static KeyedObjectSet findByKey(Connection conn, String key) {
      return (KeyedObjectSet) conn.pendingSyncs.get("F2:" + key);
   }

   static void attach(Connection conn, String key, GameEventListener target) {
      // The key is lowercased before both lookups, so names that differ only in case share one
      // set.
      String lowerKey = Identifier.toLowerName(key);
      KeyedObjectSet set = findByKey(conn, lowerKey);
      if (set == null) {
         String k2 = "F2a:" + lowerKey;
         conn.pendingSyncs.put(k2, EventMulticaster.combine((GameEventListener) conn.pendingSyncs
               .get(k2), target));
         ByteWriter bo = new ByteWriter((short) 3);
         bo.writeUTF(lowerKey);
         conn.send(bo);
      } else
         set.addListener(target);
   }

   public Collection getObjects() {
      return Collections.unmodifiableCollection(objects.values());
   }

   public void addListener(GameEventListener listener) {
      super.addListener(listener);
      // Each new listener immediately receives event 35 carrying the live values view of the map.
      listener.onEvent(new Event(this, 35, objects.values()));
   }

   public void removeListener(GameEventListener listener) {
      super.removeListener(listener);
      // Only removing the last listener sends message 2 and drops the id and key entries.
      if (!hasListener()) {
         connection.send(createMessage((short) 2));
         connection.pendingSyncs.remove(new Integer(id));
         connection.pendingSyncs.remove("F2:" + info.getLowerName());
      }
   }

   protected void handleMessage(short type, DataInputStream din) {
      try {
         switch (type) {
            // Type -2 adds records and dispatches event 36 for each one. Type -3 removes one
            // record by timestamp and dispatches 37 only if that record was present.
            case -2:
               while (din.available() > 0) {
                  GameRecord so;
                  so = readEntry(din);
                  objects.put(new Long(so.timestamp), so);
                  dispatch(36, so);
               }
               break;

            case -3:
               long prevId;

               prevId = din.readLong();
               GameRecord so;
               so = (GameRecord) objects.remove(new Long(prevId));
               if (so != null)
                  dispatch(37, so);
               break;

            default:
               super.handleMessage(type, din);
               break;
         }
      } catch (Throwable thrown) {
         // Any exception, including an IOException from the stream, propagates unchanged without a
         // throws clause.
         throw sneakyThrow(thrown);
      }
   }

   // rethrows checked exceptions without declaring them
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

}
