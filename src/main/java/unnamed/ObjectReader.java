/*
 * Decodes one Identifier from a data stream, reporting read failures as IOException.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public interface ObjectReader {
    Identifier read(DataInputStream in) throws IOException;
}
