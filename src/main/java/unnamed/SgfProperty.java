/*
 * An Event that also carries a node id, with a binary form. writeTo writes the type byte, the node
 * id as an int, and then a payload that depends on the type. readProperty starts after the type
 * byte, which the caller has already read and passes in. Types 6 and 7 write no payload; when
 * read, type 7 takes its data from the value argument.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class SgfProperty extends Event {

  public final int nodeId;
  
  public SgfProperty(int nodeId, int type) {
    this(null, nodeId, type, null);
  }
  
  public SgfProperty(int nodeId, int type, Object data) {
    this(null, nodeId, type, data);
  }
  
  public SgfProperty(Object source, int nodeId, int type, Object data) {
    super(source, type, data);
    this.nodeId = nodeId;
  }
  
  public static SgfProperty readProperty(DataInput input, int type, int value) throws IOException {
    int nodeId = input.readInt();
    Object object = null;
    switch (type) {
      case 0:
      case 1:
      case 2:
        // Types 0 to 2: the first byte is read here and passed, with the stream, to the Move
        // constructor, which reads the rest.
        object = new Move(input.readByte(), input);
        break;
      case 4: {
        // The count is a signed short, so at most 32767 ints come back.
        int[] values = new int[input.readShort()];
        object = values;
        for (int b = 0; b < values.length; b++)
          values[b] = input.readInt(); 
        break;
      }
      case 5: {
        int[] values = new int[2];
        object = values;
        values[0] = input.readInt();
        // The second value is stored as a short and read back sign-extended; e.g. 40000 comes back
        // as -25536.
        values[1] = input.readShort();
        break;
      }
      case 6:
        break;
      case 7:
        object = new Integer(value);
        break;
      case 9:
      case 8: {
        ArrayList moves = new ArrayList();
        object = moves;
        // A -1 byte ends the move list, which is what writeTo appends, so a Move's first byte must
        // never be -1 or the list stops early.
        while (true) {
          byte b = input.readByte();
          if (b == -1)
            break; 
          moves.add(new Move(b, input));
        } 
        break;
      }
      default:
        // Types with no case here fail with IOException.
        throw new IOException();
    } 
    return new SgfProperty(null, nodeId, type, object);
  }
  
  public void writeTo(DataOutput output) throws IOException {
    output.write(this.type);
    output.writeInt(this.nodeId);
    switch (this.type) {
      case 0:
      case 1:
      case 2:
        ((Move)this.data).writeTo(output);
        break;
      case 4:
        output.writeShort(((int[])this.data).length);
        for (int b = 0; b < ((int[])this.data).length; b++)
          output.writeInt(((int[])this.data)[b]); 
        break;
      case 5:
        output.writeInt(((int[])this.data)[0]);
        output.writeShort(((int[])this.data)[1]);
        break;
      case 9:
      case 8:
        // Every element of the data collection must be a Move, or the cast fails here.
        for (Move move : (Collection<Move>)this.data)
          move.writeTo(output); 
        output.write(-1);
        break;
      default:
        break;
    } 
  }
}
