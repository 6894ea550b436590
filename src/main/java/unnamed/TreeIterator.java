/*
 * Pre-order depth-first walk over an EntryStore tree that uses itself as the stack, so each node
 * comes before its descendants and siblings keep child order.
 */
package unnamed;

import java.util.Iterator;
import java.util.Stack;

public class TreeIterator extends Stack implements Iterator {
    public TreeIterator(EntryStore root) {
        push(root);
    }

    @Override
    public boolean hasNext() {
        return !(this).isEmpty();
    }

    @Override
    public Object next() {
        return (this).nextNode();
    }

    /**
     * Pops one node and pushes its children, so hasNext stays true until every node has been
     * returned.
     */
    public EntryStore nextNode() {
        EntryStore tree = (EntryStore) (this).pop();
        int count = tree.getChildCount();

        // children are pushed in reverse so they come out in order
        for (int i = count - 1; i >= 0; i--) {
            EntryStore node = tree.getChild(i);

            (this).push(node);
        }

        return tree;
    }

    @Override
    public void remove() {
        // Removal is not supported.
        throw new UnsupportedOperationException();
    }
}
