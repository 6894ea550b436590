/*
 * The frame's tab for its GameView is refreshed only when an event of type 40 arrives. All other
 * events are ignored.
 */
package unnamed;

class OnFortyHandler implements GameEventListener
{
private final GameView item;
private final TabbedGameFrame frame;

OnFortyHandler(TabbedGameFrame frame, GameView item)
{ this.frame = frame; this.item = item; }


public void onEvent(Event event)
{ if (event.type == 40) TabbedGameFrame.updateTab(frame, item); }


} //OnFortyHandler
