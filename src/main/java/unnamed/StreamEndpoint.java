/*
 * Connects, returning a String, and exposes input and output streams; close does nothing by
 * default.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class StreamEndpoint {

    public abstract String connect();

    public abstract InputStream openInput();

    public abstract OutputStream openOutput();

    public void close() {
    }

}
