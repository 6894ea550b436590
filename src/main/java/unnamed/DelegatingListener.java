/*
 * Every game event received is passed on unchanged to the GameView's forwardEvent.
 */
package unnamed;

class DelegatingListener implements GameEventListener
{
private final GameView item;

DelegatingListener(GameView item)
{ this.item = item; }


public void onEvent(Event event)
{ item.forwardEvent(event); }


} //DelegatingListener
