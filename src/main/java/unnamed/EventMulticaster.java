/*
 * Combines any number of game-event listeners behind one reference. combine and subtract return a
 * single listener, a multicaster holding several, or null. Listeners sit in an open-addressed
 * table at identity hash modulo its length, with linear probing. add grows the table before it
 * gets crowded, and removeEntry either shrinks it or reinserts the run of entries after a freed
 * slot. onEvent delivers to a snapshot copied under the lock, so listeners may be added or removed
 * during delivery.
 */
package unnamed;

/**
 * Forwards each event to a set of listeners kept in an open-addressed table keyed by identity hash.
 */
public class EventMulticaster implements GameEventListener {
   /**
    * Null marks a free slot; the length starts at 5 and rehash never makes it smaller than 5.
    */
   private GameEventListener[] slots;
   private static final GameEventListener[] EMPTY_SLOTS;
   /**
    * Count of non-null slots, which sets the snapshot length in listeners().
    */
   private int size;
   /**
    * Exact class compared by combine, subtract and listenersOf, so subclasses are not treated as
    * multicasters.
    */
   private static final Class MULTICASTER_CLASS;

   private EventMulticaster() {
      this.slots = new GameEventListener[5];
   }

   public void onEvent(Event event) {
      GameEventListener[] current = this.listeners();

      // Order follows table positions from the snapshot, not the order listeners were added.
      for (int i = current.length - 1; i >= 0; --i) {
         current[i].onEvent(event);
      }

   }

   /**
    * Snapshot of a multicaster's listeners, or null for null or for any other listener.
    */
   static GameEventListener[] listenersOf(GameEventListener listener) {
      return (listener != null && listener.getClass() == MULTICASTER_CLASS)
            ? ((EventMulticaster) listener).listeners()
            : null;
   }

   protected GameEventListener[] listeners() {
      synchronized (this) {
         if (this.size == 0) {
            return EMPTY_SLOTS;
         } else {
            GameEventListener[] copy = new GameEventListener[this.size];
            int count = 0;

            for (int i = this.slots.length - 1; i >= 0; --i) {
               GameEventListener entry = this.slots[i];
               if (entry != null) {
                  copy[count++] = entry;
               }
            }

            return copy;
         }
      }
   }

   /**
    * Reinserts every entry into a fresh table of the given capacity, with a minimum of 5, probing
    * linearly from identity hash modulo capacity.
    */
   private void rehash(int capacity) {
      int index;
      if (capacity < 5) {
         capacity = 5;
      }

      GameEventListener[] newSlots = new GameEventListener[capacity];

      for (int i = 0; i < this.slots.length; ++i) {
         GameEventListener entry = this.slots[i];
         if (entry != null) {
            index = System.identityHashCode(entry) % capacity;

            while (newSlots[index] != null) {
               if (++index >= capacity) {
                  index = 0;
               }
            }

            newSlots[index] = entry;
         }
      }

      this.slots = newSlots;
   }

   public void add(GameEventListener listener) {
      if (listener == null) {
         throw new IllegalArgumentException();
      } else {
         synchronized (this) {
            // Grows when size plus half of size plus 2 reaches the length: with 5 slots and size 2
            // (2+1+2=5), the third add first rehashes to 9. Adding the same listener twice stores
            // it twice.
            if (this.size + (this.size >> 1) + 2 >= this.slots.length) {
               this.rehash(this.slots.length * 2 - 1);
            }

            int index = System.identityHashCode(listener) % this.slots.length;

            while (this.slots[index] != null) {
               ++index;
               if (index == this.slots.length) {
                  index = 0;
               }
            }

            ++this.size;
            this.slots[index] = listener;
         }
      }
   }

   public void remove(GameEventListener listener) {
      this.removeEntry(listener, false);
   }

   /**
    * Removes the listener; when collapse is set and a single listener remains, that listener is returned
    * instead of this multicaster.
    */
   private GameEventListener removeEntry(GameEventListener listener, boolean collapse) {
      if (listener == null) {
         throw new IllegalArgumentException();
      } else {
         synchronized (this) {
            // Probes from the listener's home slot; hitting an empty slot first means it is
            // absent, and nothing changes.
            int index = System.identityHashCode(listener) % this.slots.length;

            while (this.slots[index] != listener) {
               if (this.slots[index] == null) {
                  return this;
               }

               ++index;
               if (index == this.slots.length) {
                  index = 0;
               }
            }

            this.slots[index] = null;
            --this.size;
            // With collapse set, a lone remaining listener is returned by itself; the loop finds
            // its slot.
            if (this.size == 1 && collapse) {
               int remaining;
               for (remaining = 0; this.slots[remaining] == null; ++remaining) {
                  ;
               }

               return this.slots[remaining];
            } else if (this.size * 3 + 5 < this.slots.length) {
               this.rehash(this.size * 2);
               return this;
            } else {
               // Reinsert the entries following the freed slot so that probing still finds them.
               while (true) {
                  ++index;
                  if (index == this.slots.length) {
                     index = 0;
                  }

                  GameEventListener displaced = this.slots[index];
                  if (displaced == null) {
                     return this;
                  }

                  this.slots[index] = null;
                  --this.size;
                  // Size is decremented before add because add increments it again; the run ends
                  // at the first empty slot.
                  this.add(displaced);
               }
            }
         }
      }
   }

   /**
    * Null added is rejected. A missing existing listener yields added itself, an existing
    * multicaster is extended in place, and otherwise both are wrapped in a new multicaster.
    */
   public static GameEventListener combine(GameEventListener existing, GameEventListener added) {
      if (added == null) {
         throw new IllegalArgumentException();
      } else if (existing == null) {
         return added;
      } else if (existing.getClass() == MULTICASTER_CLASS) {
         ((EventMulticaster) existing).add(added);
         return existing;
      } else {
         EventMulticaster multicaster = new EventMulticaster();
         multicaster.add(existing);
         multicaster.add(added);
         return multicaster;
      }
   }

   public final boolean isEmpty() {
      return this.size == 0;
   }

   /**
    * Yields null when existing is null or is the removed listener itself. Any other plain listener
    * is kept unchanged, and a multicaster removes the listener and may collapse to its last one.
    */
   public static GameEventListener subtract(GameEventListener existing, GameEventListener removed) {
      if (removed == null) {
         throw new IllegalArgumentException();
      } else {
         return (existing != null && existing != removed)
               ? (existing.getClass() == MULTICASTER_CLASS ? ((EventMulticaster) existing).removeEntry(removed, true) : existing)
               : null;
      }
   }

   /**
    * The argument only selects this constructor, which delegates to the private one.
    */
   EventMulticaster(Placeholder ignored) {
      this();
   }

   static {
      EMPTY_SLOTS = new GameEventListener[0];
      MULTICASTER_CLASS = (new EventMulticaster()).getClass();
   }
}
