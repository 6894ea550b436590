package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class BitInputStream extends BitBuffer {

	private final InputStream in;

    private byte bitBuffer;
    /**
     * Counts bits already taken from bitBuffer; 8 means the byte is used up and the next read
     * fetches a new one.
     */
    private int bitsUsed = 8;

	public BitInputStream(InputStream in) {
		this.in = in;
	}

	@Override
	public void skipBits(int n) {
		// Number of byte boundaries crossed. For example, bitsUsed 5 and n 6 gives 1: nothing is
		// skipped, the next byte is read, and bitsUsed becomes 3.
		int nBytes = (n + bitsUsed) >> 3;
		if (nBytes > 0) {
			if (nBytes > 1) {
				try {
					in.skip(nBytes - 1);
				} catch (IOException e) {
					throw new GameException(e.toString());
				}
			}
			bitsUsed = (bitsUsed + n) & 7;
			if (bitsUsed == 0) {
				bitsUsed = 8;
			} else {
				fillBuffer();
			}
		}
	}

	@Override
	public void reset() {
		// Drops what is left of the current byte.
		bitsUsed = 8;
	}

	/**
	 * Reads the given number of bits, most significant bit first.
	 */
	@Override
	public int readBits(int size) {
		int bits = 0;
		while (--size >= 0) {
			if (bitsUsed == 8) {
				fillBuffer();
				bitsUsed = 0;
			}
			// Takes bit 7 - bitsUsed, so bits come out most significant first.
			bits = (bits << 1) | ((bitBuffer >> (7 - bitsUsed)) & 1);
			++bitsUsed;
		}
		return bits;
	}

	private void fillBuffer() {
		try {
			int i = in.read();
			if (i < 0) {
				throw new GameException("Unexpected EOF");
			}
			bitBuffer = (byte) i;
		} catch (IOException e) {
			throw new GameException(e.toString());
		}
	}
}
