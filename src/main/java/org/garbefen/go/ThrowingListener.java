/*
 * Answers every event it receives by throwing IllegalStateException.
 */
package org.garbefen.go;

import unnamed.Event;
import unnamed.GameEventListener;

final class ThrowingListener implements GameEventListener {
    public void onEvent(Event e) {
        throw new IllegalStateException();
    }
}
