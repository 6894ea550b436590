/*
 * Node that holds at most one Identifier, stored under StoneColor.PRIMARY and written only once.
 * Lookups by key, lookups by name and the formatted label all read that single value.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class BaseRecordNode extends SgfNode {
    private Identifier child;
    
    protected BaseRecordNode(DataInputStream dis, ObjectReader hw) throws IOException {
    	super(dis, AppConfig.BASE_RECORD.legalMask, hw);
    }
    public IndexedConstant getBoardState() {
        return AppConfig.BASE_RECORD;
    }
    
    public Identifier getProperty(Colour key) {
        if (key == StoneColor.PRIMARY) return child;
		return null;
    }
    public Colour findPropertyByName(String label) {
        // The value must be set first, because with child still null, reading child.name throws
        // NullPointerException.
        if (label.equals(child.name)) {
            return StoneColor.PRIMARY;
        }
        return null;
    }
    protected void setProperty(Colour key, Identifier propertyValue) {
        // Rejects any key other than PRIMARY, and rejects a second write, so once set the value
        // can't be replaced.
        if ((key != StoneColor.PRIMARY) || this.child != null) {
        	throw new IllegalStateException();
        }
        this.child = propertyValue;
    }
    public String formatProperty(MessageBundle bundle) {
        return this.child.getLabel(bundle);
    }
    public boolean hasResult() {
        return true;
    }
}
