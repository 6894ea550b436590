/*
 * Weakly holds a value and strongly its key, so queued references still name their keys.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

class WeakKeyRef extends WeakReference
{
  public WeakKeyRef(Object key, Object val, ReferenceQueue q)
  {
    super(val, q);
    this.key = key;
  }

  public final Object key;
}
