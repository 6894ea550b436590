/*
 * Adds property types 10 to 18 to the SgfProperty binary format, and hands types below 10 to the
 * base reader and writer. Each read case matches a write case. writeTo writes the type byte, while
 * the reader gets it already read by the caller. Extended properties have node id -1 and write no
 * node id.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ExtendedSgfProperty extends SgfProperty {

  public ExtendedSgfProperty(int type, Object data) {
    super(-1, type, data);
  }
  
  public static SgfProperty readExtendedProperty(DataInput input, int type, int value) throws IOException {
    if (type < 10)
      return SgfProperty.readProperty(input, type, value); 
    switch (type) {
      case 14:
      case 16:
        // Types 14 and 16 hold an int, 17 a boolean, and 10, 11, 12 and 15 have no payload.
        return new ExtendedSgfProperty(type, new Integer(input.readInt()));
      case 17:
        return new ExtendedSgfProperty(type, new Boolean(input.readBoolean()));
      case 10:
      case 11:
      case 12:
      case 15:
        return new ExtendedSgfProperty(type, null);
      case 13: {
        // A NaN first float stands for null data, so a null pair takes 4 bytes and a real pair 8.
        float first = input.readFloat();
        return new ExtendedSgfProperty(type, Float.isNaN(first) ? null : new float[] { first, input.readFloat() });
      }
      case 18: {
        // The length is stored as a signed short, so readShort gives it back only for arrays of at
        // most 32767 bytes.
        byte[] bytes = new byte[input.readShort()];
        input.readFully(bytes);
        return new ExtendedSgfProperty(type, bytes);
      }
    } 
    // Unknown types fail with the type number as the message.
    throw new IOException(Integer.toString(type));
  }
  
  public void writeTo(DataOutput output) throws IOException {
    if (this.type < 10) {
      super.writeTo(output);
      return;
    } 
    // write keeps only the low 8 bits of type.
    output.write(this.type);
    switch (this.type) {
      case 14:
      case 16:
        output.writeInt(((Integer)this.data).intValue());
        break;
      case 17:
        output.writeBoolean(((Boolean)this.data).booleanValue());
        break;
      case 10:
      case 11:
      case 12:
      case 15:
        break;
      case 13:
        if (this.data == null) {
          output.writeFloat(Float.NaN);
          break;
        } 
        output.writeFloat(((float[])this.data)[0]);
        output.writeFloat(((float[])this.data)[1]);
        break;
      case 18:
        output.writeShort(((byte[])this.data).length);
        output.write((byte[])this.data);
        break;
      default:
        // Writing an unknown extended type fails at once; the type byte has already gone out.
        throw new RuntimeException();
    } 
  }
}
