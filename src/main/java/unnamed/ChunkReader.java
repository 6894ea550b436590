/*
 * Specializes the tree base to BinaryGameRecord items: nodes are read and copied as that type, a
 * name is formatted from a short binary header, and a copy tied to a track applies that track as a
 * move when allowed.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class ChunkReader extends TreeNodeBase {
    ChunkReader(Connection c, int itemCount, 
              DataInputStream in) throws IOException {
        super(c, itemCount, in);
    }
    
    protected GameNode2 readNode(DataInputStream in,
                                          ItemReader reader)
                throws IOException {
        return new BinaryGameRecord(in, reader);
    }
    
    protected GameNode2 copyNode(GameNode2 item) {
        return new BinaryGameRecord((BinaryGameRecord) item);
    }
    
    protected String readName(DataInputStream file) throws IOException {
        Object args[] = new Object[3];
        // Reads a byte, a byte and then a short, in that order, so the stream advances four bytes.
        byte code = file.readByte();
        args[0] = new Integer(code);
        args[1] = new Integer(file.readByte());
        // For code 2 a stored 13 becomes the Float 6.5; any other code keeps it as the Integer 13.
        short arg = file.readShort();
        // Code 2 stores half units
        args[2] = (code == 2
                                 ? new Float(arg * 0.5f)
                                 : (Object) new Integer(arg));
        return Messages.getFormattedString(-1772731645, args);
    }
    
    protected GameNode2 copyWithIdentifier(GameNode2 client,
                                                 Identifier trk) {
        // The parent's copy must be a GoNode, or this cast throws ClassCastException.
        GoNode  m = ((GoNode)
                                             super.copyWithIdentifier(client, trk));
        // The track is set only when one is given, the client has no child for it, and the node's
        // properties are not AppConfig.TYPE_1.
        if (trk != null && client.findChild(trk) == null) {
            if (m.getProperties() != AppConfig.TYPE_1)
                m.applyMove(trk);
        }
        return m;
    }
}
