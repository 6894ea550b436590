/*
 * Sets itself as the JVM-wide default handler for uncaught exceptions, and passes each uncaught
 * throwable to the listener given to handle, as event 0 with the thread as its source.
 */
package unnamed;

public class ExceptionReporter extends EventBus implements Thread.UncaughtExceptionHandler {

  @Override
  public void handle(GameEventListener listener) {
    this.handler = listener;
    Thread.setDefaultUncaughtExceptionHandler(this);
  }
  
  public void uncaughtException(Thread thread, Throwable throwable) {
    GameEventListener gameEventListener = this.handler;
    if (gameEventListener != null)
      gameEventListener.onEvent(new Event(thread, 0, throwable)); 
  }
  
  /**
   * volatile, so a listener set on one thread is seen by whichever thread throws.
   */
  private volatile GameEventListener handler;
}
