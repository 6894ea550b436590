/*
 * Reads one Identifier from a DataInput, throwing IOException on failed reads.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public interface ItemReader {

  Identifier readItem(DataInput input) throws IOException;
}
