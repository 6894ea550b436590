/*
 * A java.util.prefs backend kept only in memory. Each node stores its own key/value pairs and its
 * children in two HashMaps. Nothing is ever persisted, so sync and flush do nothing. The public
 * constructor makes a root node. Children are created only through childSpi.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.prefs.AbstractPreferences;

class MemoryPreferences extends AbstractPreferences {
    private final HashMap values;
    private final HashMap childNodes;

    public MemoryPreferences() {
        // A null parent and an empty name make this instance a root node.
        super(null, "");
        this.values = new HashMap();
        this.childNodes = new HashMap();
    }

    /**
     * Used only by childSpi to build child nodes.
     */
    private MemoryPreferences(MemoryPreferences parent, String name) {
        super(parent, name);
        this.values = new HashMap();
        this.childNodes = new HashMap();
    }

    protected void putSpi(String key, String value) {
        this.values.put(key, value);
    }

    protected String getSpi(String key) {
        return (String) this.values.get(key);
    }

    protected void removeSpi(String key) {
        this.values.remove(key);
    }

    protected void removeNodeSpi() {
    }

    protected String[] keysSpi() {
        return this.keysOf(this.values);
    }

    protected String[] childrenNamesSpi() {
        return this.keysOf(this.childNodes);
    }

    private String[] keysOf(HashMap map) {
        // Copies the keys, so the returned array doesn't follow later changes.
        ArrayList l = new ArrayList(map.keySet());
        return (String[]) l.toArray(new String[0]);
    }

    protected AbstractPreferences childSpi(String name) {
        // The new child is recorded under its name so childrenNamesSpi reports it.
        MemoryPreferences child = new MemoryPreferences(this, name);
        this.childNodes.put(name, child);
        return child;
    }

    public void syncSpi() {
    }

    public void flushSpi() {
    }
}
