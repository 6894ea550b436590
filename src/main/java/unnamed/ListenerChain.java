/*
 * Dispatches events by type to listeners kept in the inherited int map under keys type*2 and
 * type*2+1, plus a chain of generally added listeners. For each event the added chain and the
 * type*2 listener run on the caller's thread, while the type*2+1 listener and baseListener are
 * queued as tasks that run drains in order on the dispatcher pool. combine and uncombine grow or
 * shrink a chain in place and otherwise fall back to EventMulticaster.
 */
package unnamed;

import java.util.LinkedList;

public class ListenerChain extends IntHashMap implements GameEventListener,
 Runnable
{
  public void onEvent(Event e)
  {
    GameEventListener added;
    GameEventListener inline;
    // Only the lookups and queueing happen under the lock; the listeners are called after it is
    // released.
    synchronized (this)
    {
      added = addedListeners;
      inline = (GameEventListener)getInt(e.type * 2);
      GameEventListener base = (GameEventListener)getInt(e.type * 2 + 1);
      if (base != null || baseListener != null)
      {
        // A null queue means no drain is running, so one is started; later events only append
        // until the queue empties.
        if (pending == null)
        {
          pending = new LinkedList();
          dispatcher.execute(this);
        }

        pending.add(new DispatchTask(e, base, baseListener));
      }
    }

    if (added != null)
      added.onEvent(e);

    if (inline != null)
      inline.onEvent(e);
  }

  public void run()
  {
    for (;;)
    {
      DispatchTask task;
      synchronized (this)
      {
        // Clearing pending under the same lock as onEvent means an event arriving after this point
        // starts a fresh drain instead of joining a queue nobody reads.
        if (pending.isEmpty())
        {
          pending = null;
          return;
        }

        task = (DispatchTask)pending.removeFirst();
      }

      task.dispatch();
    }
  }

  public static GameEventListener combine(GameEventListener a,
   GameEventListener b)
  {
    if (a == null)
      return b;
    else if (a instanceof ListenerChain)
    {
      ((ListenerChain)a).addListener(b);
      return a;
    }
    else
      return EventMulticaster.combine(a, b);
  }

  public synchronized void addListener(GameEventListener a)
  { addedListeners = EventMulticaster.combine(addedListeners, a); }

  public static GameEventListener uncombine(GameEventListener a,
   GameEventListener b)
  {
    if (a == null || a == b)
      return null;
    else if (a instanceof ListenerChain)
    {
      ((ListenerChain)a).removeListener(b);
      return a;
    }
    else
      return EventMulticaster.subtract(a, b);
  }

  public synchronized void removeListener(GameEventListener a)
  { addedListeners = EventMulticaster.subtract(addedListeners, a); }

  private GameEventListener addedListeners;
  private LinkedList pending;
  private GameEventListener baseListener;
  private ThreadPool dispatcher;
}
