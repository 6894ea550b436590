/*
 * Reads chunks that each start with a 16-bit size, after skipping a 4-byte value on the first
 * read. While the owning Connection is not stopped, each chunk is read whole and dispatched to it
 * as an event of type 8. Once it is stopped, a non-negative size starts data that the read methods
 * return, and a negative size marks another event chunk. The remaining and headerMode fields carry
 * the current data chunk across calls.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class ChunkedInputStream extends FilterInputStream {
	public ChunkedInputStream(Connection conn, InputStream downStream) {
		super(downStream);
		owner = conn;
		dataIn = new DataInputStream(downStream);
	}


	public int read() throws IOException {
		if (sentMagic) {
			dataIn.readInt();
			sentMagic = false;
		}
		if (remaining == 0) readNextChunk();

		int result;
		// In header mode remaining starts at size + 4, so a chunk's last four bytes come from
		// header[4] down to header[1]; size 10 gives ten stream bytes, then four from header.
		if (remaining <= 4 && headerMode)
			result = (int)header[remaining] & 0xff;
		else
			result = dataIn.read();

		if (result != -1) remaining--;
		return result;
	}


	public int read(byte[] buf, int offset, int length) throws IOException {
		if (length == 0) return 0;
		if (sentMagic) {
			dataIn.readInt();
			sentMagic = false;
		}
		if (remaining == 0) readNextChunk();
		int read = length;

		if (headerMode) {
			// Stops four bytes short of the chunk end so the loop below supplies the header bytes;
			// a negative limit skips the stream read.
			if (read > (remaining - 4)) read = remaining - 4;
		} else {
			if (read > remaining) read = remaining;
		}

		int result = 0;
		if (read > 0) {
			result = dataIn.read(buf, offset, read);
			if (result == -1) return -1;
			remaining -= result;
			length -= result;
			offset += result;
		}

		// in headerMode the last bytes of a chunk are supplied from the
		// header array
		while (headerMode && length > 0 && remaining > 0 && remaining < 5) {
			buf[offset++] = header[remaining--];
			length--;
			result++;
		}
		return result;
	}


	private void readNextChunk() throws IOException {
		while (true) {
			synchronized (owner) {
				if (Connection.isFinished(owner)) throw new EOFException();
			}
			int size = dataIn.readShort();
			if (Connection.isStopped(owner)) {
				if (size < 0) {
					if (size == Short.MIN_VALUE) {
						headerMode = false;
						remaining = dataIn.readShort();
						if (remaining < 0) throw new IOException();
						return;
					}
					size = -size;
				} else {
					headerMode = false;
					// Size 0 leaves the data unbounded; Short.MAX_VALUE gives 32766 bytes with no
					// header tail.
					if (size == 0)
						remaining = Integer.MAX_VALUE;
					else if (size == Short.MAX_VALUE)
						remaining = size - 1;
					else {
						remaining = size + 4;
						headerMode = true;
					}
					return;
				}
			}

			if (size < 0) throw new IOException();
			byte[] data = new byte[size];
			dataIn.readFully(data);
			Event ev = new Event(owner, 8,
				new DataInputStream(new ByteArrayInputStream(data)));
			owner.dispatch(ev);
		}
	}


	private final Connection owner;
	private boolean sentMagic = true;
	private int remaining;
	private boolean headerMode;
	private final byte[] header = { 0, (byte)0xFF, (byte)0xFF, 0, 0 };
	private final DataInputStream dataIn;
}
