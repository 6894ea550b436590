package unnamed;

import java.io.OutputStream;

/**
 * The stream voice capture writes to (TransferPanel): each packet it flushes goes to the game as
 * one message 43, after the number of frames the packet holds. The others in the game get it as
 * event 24.
 */
class TransferRequest extends OutputStream {
    private final RemoteGameObject session;
    private final short frames;

    public TransferRequest(RemoteGameObject session, short frames) {
        this.session = session;
        this.frames = frames;
    }

    public void write(byte[] data, int off, int len) {
        session.sendRaw(frames, data, off, len);
    }

    public void write(int b) {
        write(new byte[] {(byte) b}, 0, 1);
    }
}
