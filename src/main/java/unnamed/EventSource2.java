/*
 * Listeners are kept as one combined GameEventListener built by EventMulticaster. Adding or
 * removing replaces the field with a new combination. Each dispatch reads the volatile field once
 * into a local, so a removal in between cannot null it after the check. The field is transient and
 * is not serialized.
 */
package unnamed;

public class EventSource2
{
private transient volatile GameEventListener listener = null;


/**Add a listener to this source.*/
public void addListener(GameEventListener listener)
{
   this.listener = EventMulticaster.combine(this.listener, listener);
}


/**Remove a listener from this source.*/
public void removeListener(GameEventListener listener)
{
   this.listener = EventMulticaster.subtract(this.listener, listener);
}


protected final void fire(int type)
{ dispatch(type, null); }


protected void dispatch(int type, Object data)
{
   GameEventListener listener = this.listener;
   if (listener != null) listener.onEvent(createEvent(type, data));
}


protected void dispatchEvent(Event evt)
{
   GameEventListener listener = this.listener;
   if (listener != null) listener.onEvent(evt);
}


/**
 * Both dispatch and fire build their events here. A subclass can override this to supply its own
 * Event.
 */
protected Event createEvent(int type, Object data)
{ return new Event(this, type, data); }


public boolean hasListener()
{ return listener != null; }


protected GameEventListener getListener()
{ return listener; }


} //EventSource2
