package unnamed;

/** An empty listener array. */
public class NoopListeners extends EventMulticaster {
   /** Performs initializations. */
   public NoopListeners() { super(null); }
}
