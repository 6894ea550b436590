package unnamed;

/**
 * An exception thrown when a value is outside an expected range.
 */
public class RangeException extends Exception {
   /** Construct with a message. */
   public RangeException(String msg) { super(msg); }
}
