/*
 * Packs bit fields into bytes high bit first and buffers up to 2048 bytes. Flush writes the buffer
 * to the wrapped stream, first zero-padding any partial last byte.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

class BitOutputStream extends BitBuffer {
	private OutputStream out;
	private byte[] buffer = new byte[2048];
	private int length;
	private byte currentByte;
	private int bitCount;

	public BitOutputStream(OutputStream out) {
		this.out = out;
		length = 0;
	}

	public void skipBits(int numBits) {
		throw new UnsupportedOperationException();
	}

	public void flush() {
		try {
			if (this.bitCount > 0)
				flushByte();
			out.write(buffer,0,length);
			out.flush();
			length = 0;
		} catch (IOException ex) {
			throw new GameException(ex.toString());
		}
	}

	public void writeBits(int value, int count) {
		while (--count >= 0) {
			// Takes the low count bits of value, highest first; writeBits(5, 3) on an empty byte
			// gives 0xA0.
			this.currentByte |= (((value >> count) & 1) <<
                (7-this.bitCount));
			if (++this.bitCount == 8)
				flushByte();
		}
	}

	private void flushByte() {
		try {
			// Going past the 2048-byte buffer surfaces as a GameException.
			buffer[length++] = this.currentByte;
			currentByte = 0;
			bitCount = 0;
		} catch (ArrayIndexOutOfBoundsException ex) {
			throw new GameException(
				"Overlarge audio packet");
        }
	}
}
