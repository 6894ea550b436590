/*
 * Checks that EventBus.dispatch installs a default uncaught-exception handler that hands the
 * exception and its thread to the listener.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class EventBusTest {
    /** The crash-report path: dispatch installs the reporter, which passes uncaught exceptions on. */
    @Test
    void uncaughtExceptionReachesListener() {
        // The previous default handler is saved and restored in finally, so the one dispatch
        // installs does not outlive this test.
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        final Event[] got = new Event[1];
        try {
            EventBus.dispatch(new GameEventListener() {
                public void onEvent(Event e) { got[0] = e; }
            });
            RuntimeException ex = new RuntimeException("crash");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
            assertSame(ex, got[0].data);
            assertSame(Thread.currentThread(), got[0].source);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }
}
