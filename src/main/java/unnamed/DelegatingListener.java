package unnamed;

class DelegatingListener implements GameEventListener
{
private final TabItem item;

DelegatingListener(TabItem item)
{ this.item = item; }


/**
 * Forwards every event unchanged to the tab item's handler.
 */
public void onEvent(Event event)
{ TabItem.handleEvent(item, event); }


} //DelegatingListener
