/*
 * Reads one GameNode message from a data stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public interface PacketReader {
    GameNode readMessage(DataInputStream in) throws IOException;
}
