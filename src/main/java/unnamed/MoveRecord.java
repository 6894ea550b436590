package unnamed;

/** A read-only structure holding a position, a value and a label. */
public class MoveRecord {
   /** The position. */
   public final long position;

   /** The value. */
   public final Identifier value;

   /** The label. */
   public final String label;

   /** The only constructor. */
   MoveRecord(long position, Identifier value, String label) {
      // The fields are stored exactly as given, with no null checks.
      this.position = position; this.value = value; this.label = label;
   }
}
