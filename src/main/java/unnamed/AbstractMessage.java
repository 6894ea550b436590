/*
 * Routes incoming typed messages for a timed exchange with a peer and sends timed values back on
 * the shared connection. Two type codes become fire events, one hands the stream to the subclass's
 * readBody, and any other code goes to the base class.
 */
package unnamed;

import java.io.DataInputStream;

public abstract class AbstractMessage extends GameObject {
    public final GameRecord peer;
    public final long duration;

    /**
     * The length in ms is kept as duration. The sequence argument goes to the base class.
     */
    public AbstractMessage(Connection connection, int sequence, long length, GameRecord peer) {
        super(connection, sequence);
        this.duration = length;
        this.peer = peer;
    }

    @Override
    protected void handleMessage(short type, DataInputStream in) {
        // Only these three codes are handled here, so codes this class does not handle still reach
        // the superclass.
        switch (type) {
            case -98:
                fire(31);
                break;
            case -97:
                fire(30);
                break;
            case -53:
                readBody(in);
                break;
            default:
                super.handleMessage(type, in);
                break;
        }
    }

    protected abstract void readBody(DataInputStream in);

    public void sendTimedValue(float level, long timestamp) {
        // The long is written before the float, so the receiver must read them in that order.
        ByteWriter out = createMessage((short) 46);
        out.writeLong(timestamp);
        out.writeFloat(level);
        connection.send(out);
    }
}
