package unnamed;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.HashMap;

/** Maps keys to softly or weakly referenced values.*/
public class ReferenceCache {
	private final boolean useWeak;
	private final HashMap map = new HashMap();
	private final ReferenceQueue queue = new ReferenceQueue();

	public ReferenceCache() {
		useWeak = false;
	}

	/**@arg useWeak should we use weak values, if not we use soft.*/
	public ReferenceCache(boolean useWeak) {
		this.useWeak = useWeak;
	}

	public Object get(Object key) {
		Reference ref = (Reference) map.get(key);
		// Null both for absent keys and for values already collected.
		return (ref == null ? null : ref.get());
	}

	//Puts the value into the map; returns the value previously mapped to
	//the key, if it is still referenced.
	public Object put(Object key, Object value) {
		// Dropping cleared entries here keeps the map from filling with dead references.
		expunge();
		Reference ref = (useWeak ?
			new WeakKeyRef(key, value, queue) :
			new SoftKeyRef(key, value, queue));
		Reference val = (Reference) map.put(key, ref);
		return (val == null ? null : val.get());
	}

	/** removes the entries whose values have been collected*/
	private void expunge() {
		for (Reference ref; (ref = queue.poll()) != null;) {
			Object key = (useWeak ?
				((WeakKeyRef) ref).key :
				((SoftKeyRef) ref).key);
			// Removes the entry only if it still holds this reference, so a newer value put under
			// the same key survives.
			if (map.get(key) == ref)
				map.remove(key);
		}
	}
}
