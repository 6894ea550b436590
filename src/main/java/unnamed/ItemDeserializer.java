/*
 * Reads one Identifier from the stream: a writeUTF string, then a four-byte int.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

final class ItemDeserializer implements ObjectReader {
  public Identifier read(DataInputStream stream) throws IOException {
    String str = stream.readUTF();
    int i = stream.readInt();
    return new Identifier(str, i);
  }
}
