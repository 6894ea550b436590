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
    private int bitsLeft = 8;

	public BitInputStream(InputStream in) {
		this.in = in;
	}

	@Override
	public void skipBits(int n) {
		// Number of byte boundaries crossed. For example, bitsLeft 5 and n 6 gives 1: nothing is
		// skipped, the next byte is read, and bitsLeft becomes 3.
		int nBytes = (n + bitsLeft) >> 3;
		if (nBytes > 0) {
			if (nBytes > 1) {
				try {
					in.skip(nBytes - 1);
				} catch (IOException e) {
					throw new GameException(e.toString());
				}
			}
			bitsLeft = (bitsLeft + n) & 7;
			if (bitsLeft == 0) {
				bitsLeft = 8;
			} else {
				fillBuffer();
			}
		}
	}

	@Override
	public void reset() {
		// Drops what is left of the current byte.
		bitsLeft = 8;
	}

	/**
	 * Reads the given number of bits, most significant bit first.
	 */
	@Override
	public int readBits(int size) {
		int bits = 0;
		while (--size >= 0) {
			if (bitsLeft == 8) {
				fillBuffer();
				bitsLeft = 0;
			}
			// Takes bit 7 - bitsLeft, so bits come out most significant first.
			bits = (bits << 1) | ((bitBuffer >> (7 - bitsLeft)) & 1);
			++bitsLeft;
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
