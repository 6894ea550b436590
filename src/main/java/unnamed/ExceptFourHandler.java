/*
 * The frame's tab for its GameView is refreshed on every event except those of type 4.
 */
package unnamed;

class ExceptFourHandler implements GameEventListener
{
private final GameView item;
private final TabbedGameFrame frame;

ExceptFourHandler(TabbedGameFrame frame, GameView item)
{ this.frame = frame; this.item = item; }


public void onEvent(Event event)
{ if (event.type != 4) TabbedGameFrame.updateTab(frame, item); }


} //ExceptFourHandler
