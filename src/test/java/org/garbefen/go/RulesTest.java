/*
 * Checks which events Rules fires from its setters, and that the copy constructor gives an equal
 * object that changes independently.
 */
package org.garbefen.go;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import unnamed.Event;
import unnamed.GameEventListener;

class RulesTest {
    @Test
    void settersFireTheFieldIndexAndCopiesAreIndependent() {
        Rules r = new Rules(13);
        final ArrayList types = new ArrayList();
        r.addListener(new GameEventListener() {
            public void onEvent(Event e) {
                types.add(Integer.valueOf(e.type));
            }
        });
        r.setKomi(0.5F);
        r.setKomi(0.5F);
        r.setTimeSystem(3);
        r.setByoYomiStones(10);
        // Setting the same komi a second time fires nothing, so only three types are recorded: 3,
        // 4 and 8.
        assertEquals(java.util.Arrays.asList(3, 4, 8), types);

        Rules copy = new Rules(r);
        assertEquals(r, copy);
        copy.setHandicap(4);
        assertEquals(0, r.getHandicap());
        assertNotEquals(r, copy);
        // A setter on the copy fires no event on the listener added to r.
        assertEquals(3, types.size());
    }
}
