package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/** Base class for objects which contain sets of trees of nodes */
public abstract class TreeNodeBase extends GameNode
{
    private GameNode2 root;
    private GameNode2 active, lastNode;
    private HashMap namedNodes = new HashMap();
    /**
     * Null unless the active property is KEYED. putNode, removeIdentifier and nodeFor check for
     * that.
     */
    private HashMap keyedNodes;
    private final ArrayList identifiers = new ArrayList();

    public TreeNodeBase(
    		Connection conn,
    		int objectId,
    		DataInputStream in
    		)
    throws IOException
    {
        super(conn, IndexedConstant.NONE, objectId, in);
        if (getActiveProperty() == Colour.KEYED)
            keyedNodes = new HashMap();
    }

    /** @see GameNode#readProperties(DataInputStream) */
    protected void readProperties(DataInputStream in)
    throws IOException
    {
        super.readProperties(in);
        // The root node follows the superclass properties in the stream, so it is read last.
        root = readNode(in, connection);
    }

    /** @see GameNode#handleMessage */
    protected void handleMessage(short code, DataInputStream in)
    {
        try
        {
            switch (code)
            {
            // Property has keyed node
            case -84:
            {
            	Identifier id = connection.readItem(in);
            	// A node is stored and announced only when its name is absent from buffers[1].
            	if (!connection.buffers[1].containsName(id.name))
            	{
                    keyedNodes.put(id.name, readNode(in, connection));
                    identifiers.add(id);
                    dispatch(75, id);
            	}
            	break;
            }

            // Property has active node
            case -39:
            	active = readNode(in, connection);
                // In the ACTIVE state, an active node equal to the last sent one is sent again
                // with code 61.
                if (getCustomPropertyValue() == ScoreState.ACTIVE && active.equals(lastNode))
                    attachNode((short)61, active);
            	dispatch(69, active);
            	break;

            case -35:
                dispatch(71, readName(in));
                break;

            case -56:
            {
                RemoteGameObject mgo
                    = (RemoteGameObject)connection.pendingSyncs.get(new Integer(in.readInt()));
                GameNode2 node = readNode(in, connection);
                dispatch(70, node);
                if (mgo != null) mgo.sendMessage(node);
                break;
            }

            case -90:
            {
                Iterator it = getCustomProperties().iterator();
                while (it.hasNext())
                {
                    ItemTypePair p = (ItemTypePair)it.next();
                    // Matching is by identity against the connection root.
                    if (p.item == connection.getRoot()) it.remove();
                }
                fire(2);
                break;
            }

            default:
                super.handleMessage(code, in);
                break;
            }
        }
        catch (Throwable t)
        {
            // Checked exceptions, IOException included, pass through undeclared.
            throw rethrow(t);
        }
    }

    public GameNode2 getRoot()
    {
        return root;
    }

    /**
     * Send a new node to the other side of the connection to be a child of the
     * current node.
     * @param messageType message type to send the node with
     * @param child new node
     * @return true if node is sent to the other side
     */
    public boolean attachNode(short messageType, GameNode2 child)
    {
        // This is set before the check below, so lastNode changes even when the call throws.
        lastNode = child;
        // If node is complete and has a single identifier, add to set of named nodes
        if (child.isComplete())
        {
            Identifier id = findSoleIdentifier(child);
            if (id != null)
                namedNodes.put(id.name, child);
        }
        else if (messageType != 62)
        {
            // An incomplete node may only be sent with code 62.
            throw new IllegalArgumentException();
        }
        // Tertiary nodes are never sent. They are replayed locally as a -35 property, skipping the
        // writer's first 8 bytes, and false is returned.
        ByteWriter bs = child.getProperties().isTertiary()
            ? child.createWriter(0)
            : null;
        // If node is tertiary, append it to the tree
        if (bs != null)
        {
            try
            {
                // handleMessage may pass on an IOException without declaring it
                if (false) throw (IOException)null;
                handleMessage((short)-35,
                        new DataInputStream(
                                new ByteArrayInputStream(bs.toByteArray(), 8, bs.size() - 8)
                                )
                        );
                return false;
            }
            catch (IOException ex)
            {
                throw new RuntimeException();
            }
        }

        // Otherwise send it to the other side
        else
        {
            ByteWriter bw = createMessage(messageType);
            child.write(bw);
            connection.send(bw);
            return true;
        }
    }

    /** Send a message requesting root node */
    public void requestRoot()
    {
        connection.send(createMessage((short)41));
    }

    /** Read node at current position */
    protected abstract GameNode2 readNode(DataInputStream in, ItemReader r)
    throws IOException;

    /** Make copy of node */
    protected abstract GameNode2 copyNode(GameNode2 node);

    protected String readName(DataInputStream in)
    throws IOException
    {
        // Returns null unless a subclass reads a name.
        return null;
    }

    /** Get current node */
    public GameNode2 currentNode()
    {
        // In this state, use the last node sent
        if (getCustomPropertyValue() == ScoreState.BLACK_TERRITORY)
            return lastNode;
        // Falls back to root until an active node has been read.
        return active == null ? root : active;
    }

    public GameNode2 getActiveNode()
    {
        return active;
    }

    public void putNode(String name, GameNode2 node)
    {
        if (keyedNodes != null) keyedNodes.put(name, node);
        namedNodes.put(name, node);
    }

    public GameNode2 getNode(String name)
    {
        return (GameNode2)keyedNodes.get(name);
    }

    protected void removeIdentifier(Identifier i)
    {
        if (keyedNodes != null) keyedNodes.remove(i.name);
        identifiers.remove(i);
        super.removeIdentifier(i);
    }

    public List getIdentifiers() { return identifiers; }

    public void sendRename(Identifier id)
    {
        ByteWriter bw = createMessage((short)64);
        bw.writeUTF(id.getLowerName());
        connection.send(bw);
    }

    /**
     * Get the node in the tree which matches an input node. The input node's
     * identifier is used to determine which node to return a copy of.
     * @param node input node
     * @return node in tree matching input node
     */
    public GameNode2 resolve(GameNode2 node)
    {
        return nodeFor(findSoleIdentifier(node));
    }

    /**
     * Keyed sets look the name up in namedNodes and copy root if it is missing. Otherwise a copy
     * of lastNode, or of root, is returned.
     */
    public GameNode2 nodeFor(Identifier id)
    {
        if (keyedNodes != null && id != null)
        {
            GameNode2 node = (GameNode2)namedNodes.get(id.name);
            return node == null ? copyWithIdentifier(root, id) : node;
        }
        return copyWithIdentifier(lastNode == null ? root : lastNode, id);
    }

    /**
     * If id is already a child value (by identity), the copy is returned unchanged. Otherwise id
     * goes into the first child whose value is null; if there is none, the copy carries no id.
     */
    protected GameNode2 copyWithIdentifier(GameNode2 node, Identifier id)
    {
        GameNode2 copy = copyNode(node);
        if (id == null) return copy;
        ValuePair vp = null;
        for (int i = 0; i < copy.getChildren().size(); i++)
        {
            ValuePair p = copy.getChild(i);
            Identifier q = p.getValue();
            if (q == id) return copy;
            if (vp == null && q == null) vp = p;
        }
        if (vp != null) vp.setValue(id);
        return copy;
    }

    /**
     * The connection root and null values are ignored. Returns null when zero or more than one
     * identifier remains.
     */
    private Identifier findSoleIdentifier(GameNode2 node)
    {
        Identifier id = null;
        Identifier root = connection.getRoot();
        for (int i = node.getChildren().size() - 1; i >= 0; --i)
        {
            Identifier q = node.getChild(i).getValue();
            if (q == root || q == null) continue;
            if (id != null) return null;
            id = q;
        }
        return id;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
    throws T
    {
        throw (T)thrown;
    }

} // class TreeNodeBase
