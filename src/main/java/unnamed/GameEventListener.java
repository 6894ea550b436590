/*
 * Callback for Event objects; BoardPanel registers one with its Game.
 */
package unnamed;

public interface GameEventListener {
    void onEvent(Event event);
}
