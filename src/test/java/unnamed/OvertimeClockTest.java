/*
 * Builds a byo-yomi clock from Rules, 10 s of main time then three 5 s periods, and checks its
 * time left at offsets after it starts.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.garbefen.go.Rules;
import org.junit.jupiter.api.Test;

class OvertimeClockTest {
    @Test
    void byoYomiRunsFromMainTimeThroughItsPeriodsToZero() throws Exception {
        Rules r = new Rules();
        r.setTimeSystem(2);
        r.setMainTime(10);
        r.setByoYomiTime(5);
        r.setByoYomiPeriods(3);
        CountdownTimer clock = r.createClock();
        // A running clock with all 25 seconds left.
        long t0 = System.currentTimeMillis();
        clock.readState(new DataInputStream(new ByteArrayInputStream(
            new byte[] {1, 0, 0, 0x61, (byte)0xa8})));
        assertTrue(clock.isActive());
        // 12 s is 2 s into the first period (3 left), 17 s is 2 s into the second; truncating by
        // 1000 absorbs the milliseconds between t0 and readState.
        assertEquals(6, clock.getTimeLeftAt(t0 + 4000) / 1000);    // main time
        assertEquals(3, clock.getTimeLeftAt(t0 + 12000) / 1000);   // in the first period
        assertEquals(3, clock.getTimeLeftAt(t0 + 17000) / 1000);   // in the second period
        assertEquals(0, clock.getTimeLeftAt(t0 + 30000));
    }
}
