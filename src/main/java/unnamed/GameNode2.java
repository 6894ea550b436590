/*
 * A game-tree node that holds an IndexedConstant of properties, a modified flag, a locked flag and
 * an ordered list of ValuePair children. Subclasses choose how each child is read, written and
 * copied through the three abstract child methods. The shared code handles the node's own header.
 * It is serialised as the properties index, a flags byte and a child-count byte, followed by each
 * child. The DataInput constructor reads the same layout back. Callers get a read-only view of the
 * children. Subclasses can edit the live list through childList.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class GameNode2 {
    private IndexedConstant properties;
    private boolean locked;
    private boolean modified;
    private final ArrayList children;
    /**
     * A live read-only wrapper, so it always shows the current children without copying.
     */
    private final List childrenView;

    public GameNode2(IndexedConstant properties) {
        children = new ArrayList();
        childrenView = Collections.unmodifiableList(children);
        this.setProperties(properties);
    }

    /**
     * Reads in the exact order write produces: properties, flags byte, count byte, then the
     * children.
     */
    public GameNode2(DataInput source, ItemReader extra) throws IOException {
        this.children = new ArrayList();
        this.childrenView = Collections.unmodifiableList(children);
        this.properties = IndexedConstant.readFrom(source);
        byte f = source.readByte();
        this.modified = (f & 1) != 0;
        this.locked = (f & 2) != 0;
        byte cc = source.readByte();
        // The count is a signed byte, so at most 127 children can be read; a stored count of 128
        // or more reads as negative and is rejected.
        if (cc < 0) {
            throw new IOException();
        }
        if (extra == null) {
            // With no reader given, children are built by a DefaultNodeFactory bound to this node.
            extra = new DefaultNodeFactory(this);
        }
        for (int c = 0; c < cc; ++c) {
            children.add(this.readChild(source, extra));
        }
    }

    /**
     * Shares the properties reference and copies the modified flag. Each child is duplicated
     * through the subclass's copyChild.
     */
    public GameNode2(GameNode2 rhs) {
        children = new ArrayList();
        childrenView = Collections.unmodifiableList(children);
        properties = rhs.properties;
        modified = rhs.modified;
        Iterator i = rhs.children.iterator();
        while (i.hasNext()) {
            children.add(this.copyChild((ValuePair) i.next()));
        }
    }

    protected abstract ValuePair readChild(DataInput p0, ItemReader p1) throws IOException;

    protected abstract void writeChild(ByteWriter p0, ValuePair p1);

    protected abstract ValuePair copyChild(ValuePair p0);

    public final IndexedConstant getProperties() {
        return properties;
    }

    public void setProperties(IndexedConstant ic) {
        properties = ic;
    }

    public void write(ByteWriter dest) {
        dest.write(properties.index);
        // Flag bits: 1 = modified, 2 = locked
        byte f = 0;
        if (modified) {
            f |= 1;
        }
        if (locked) {
            f |= 2;
        }
        dest.write(f);
        dest.write(children.size());
        for (Object allChild : children) {
            this.writeChild(dest, (ValuePair) allChild);
        }
    }

    protected void writeName(ByteWriter dest, Identifier name) {
        // A null name is written as an empty string.
        dest.writeUTF((name == null) ? "" : name.getLowerName());
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean m) {
        modified = m;
    }

    public void setLocked(boolean l) {
        locked = l;
    }

    /**
     * Throws IOException when any of these fails: properties are present; the properties are not
     * primary; a modified node's properties are not tertiary; some child's value is the given name
     * (compared by identity); a top-level node (null parent) has no other child with a value; and
     * the bits set by the child types' indices equal legalMask. For example, children whose types
     * have index 0 and 2 give a mask of 5.
     */
    public void validate(GameNode2 parent, Identifier name) throws IOException {
        if (properties == null) {
            throw new IOException();
        }
        if (properties.isPrimary() || (modified && properties.isTertiary())) {
            throw new IOException();
        }
        boolean foundName = false;
        int mask = 0;
        for (ValuePair allChild : (ArrayList<ValuePair>) children) {
            if (allChild.getValue() == name) {
                foundName = true;
            } else if (allChild.getValue() != null && parent == null) {
                throw new IOException();
            }
            mask |= 1 << allChild.getType().index;
        }
        if (!foundName || properties.legalMask != mask) {
            throw new IOException();
        }
    }

    /**
     * True for a node with no children.
     */
    public boolean isComplete() {
        for (ValuePair allChild : (ArrayList<ValuePair>) children) {
            if (allChild.getValue() == null) {
                return false;
            }
        }
        return true;
    }

    public ValuePair getChild(int n) {
        return (ValuePair) children.get(n);
    }

    public List getChildren() {
        return childrenView;
    }

    protected List childList() {
        return children;
    }

    /**
     * Returns the type of the first child whose value is the name, or null if there is none.
     */
    public Colour getChildValue(Identifier name) {
        ValuePair sv = this.findChild(name);
        return (sv == null) ? null : sv.getType();
    }

    /**
     * Compares by identity, not equals, and returns the first match.
     */
    public ValuePair findChild(Identifier name) {
        for (int a = 0; a < children.size(); ++a) {
            ValuePair sv = (ValuePair) children.get(a);
            if (sv.getValue() == name) {
                return sv;
            }
        }
        return null;
    }

    public ValuePair findChildByColour(Colour type) {
        for (int a = 0; a < children.size(); ++a) {
            ValuePair sv = (ValuePair) children.get(a);
            if (sv.getType() == type) {
                return sv;
            }
        }
        return null;
    }

    public abstract boolean canAddNode();

    public abstract boolean canRemoveNode();

    public abstract void removeNode();

    public abstract void addNode();

    public boolean isRoot() {
        return false;
    }

    public boolean isLeaf() {
        return false;
    }

    public abstract ByteWriter createWriter(int p0);

    public byte[] toBytes() {
        ByteWriter out = new ByteWriter();
        this.write(out);
        return out.toByteArray();
    }

    @Override
    public boolean equals(Object o) {
        // Equal nodes have the same class and the same properties reference. They also share the
        // modified flag and have pairwise-equal children in the same order. The locked flag is not
        // compared.
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        GameNode2 rhs = (GameNode2) o;
        if (properties != rhs.properties || modified != rhs.modified
                || children.size() != rhs.children.size()) {
            return false;
        }
        for (int a = 0; a < children.size(); ++a) {
            if (!children.get(a).equals(rhs.children.get(a))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts children whose type is the given Colour, compared by identity.
     */
    public int countChildrenOfColour(Colour c) {
        int n = 0;
        for (ValuePair allChild : (ArrayList<ValuePair>) children) {
            if (allChild.getType() == c) {
                ++n;
            }
        }
        return n;
    }
}
