package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * A data endpoint representing a simple socket connection to a host and port.
 */
public class SocketConnection extends StreamEndpoint {
    /** Remote host for all connections */
    private String host;

    /** Remote port for all connections */
    private int port;

    /** Output stream if connected */
    private OutputStream out;
    /** Input stream if connected */
    private InputStream in;

    /** Socket while connected */
    private Socket socket;

    /** Creates a connection without specifying settings, using the defaults in
     *  strings */
    public SocketConnection() {
        this(
            Strings.getText("defaultHost"), Strings.getInt("defaultPort")
        );
    }

    /** Creates a connection to the given host and port.  If the
     *  "overrideHost" string is set, the default host is used instead. */
    public SocketConnection(String host, int defaultPort) {
        // If "overrideHost" is set, the given host is replaced with "defaultHost".
        if (Strings.getText("overrideHost") != null)
            host = Strings.getText("defaultHost");
        this.host = host;
        port = defaultPort;
    }

    public String connect() {
        // Connects and returns null on success, otherwise a failure message. The specific
        // exceptions are caught before the general IOException.
        String error;
        synchronized (this) {
            try {
                socket = new Socket(host, port);
                socket.setKeepAlive(false);
                initStreams(socket);
                return null;
            } catch (UnknownHostException uhe) {
                error = Messages.getFormattedObject(
                    2031923665, host
                );
            } catch (ConnectException we) {
                error = Messages.getFormattedObject(
                    2031923678, host
                );
            } catch (NoRouteToHostException nrthe) {
                error = Messages.getFormattedObject(
                    2031923668, host
                );
            } catch (IOException ioe) {
                Object[] os = {ioe.getMessage(), host};
                // getMessage() may be null, so toString() supplies the text instead.
                if (os[0] == null)
                    os[0] = ioe.toString();
                closeSocket();
                error = Messages.getFormattedString(2031923653, os);
            }
        }
        return error;
    }

    protected void initStreams(Socket socket) throws IOException {
        out = socket.getOutputStream();
        in = socket.getInputStream();
    }

    /**
     * Shuts down the output side of the socket
     */
    public void close() {
        // Only half-closes, by shutting the output. super.close() runs only if that shutdown
        // fails.
        try {
            if (socket != null)
                socket.shutdownOutput();
        } catch (IOException ioe) {
            super.close();
        }
    }

    /** Closes any open socket and forgets about the streams */
    public void closeSocket() {
        synchronized (this) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    System.err.println(
                        "Exception " + e + " while closing."
                    );
                }

                // Clearing the streams makes openInput and openOutput return null until the next
                // connect.
                socket = null;
                in = null;
                out = null;
            }
        }
    }

    public InputStream openInput() {
        return in;
    }

    public OutputStream openOutput() {
        return out;
    }
}
