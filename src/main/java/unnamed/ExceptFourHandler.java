package unnamed;

class ExceptFourHandler implements GameEventListener
{
private final TabItem item;
private final TabbedGameFrame frame;

ExceptFourHandler(TabbedGameFrame frame, TabItem item)
{ this.frame = frame; this.item = item; }


/**
 * Every event type except 4 refreshes the tab.
 */
public void onEvent(Event event)
{ if (event.type != 4) TabbedGameFrame.refreshTab(frame, item); }


} //ExceptFourHandler
