package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

/**
 * One client-to-server message: a short length, a short type, then the body. The length counts
 * the bytes after itself and is filled in by writeTo. A writer made without a type has no header
 * and only collects bytes. The write methods throw no checked exceptions.
 */
public class ByteWriter extends ByteArrayOutputStream implements DataOutput {
	private final boolean header;

	public ByteWriter() {
		header = false;
	}

	public ByteWriter(short type) {
		header = true;
		writeShort(0);
		writeShort(type);
	}

	public void writeTo(OutputStream out) throws IOException {
		if (header) {
			int length = count - 2;
			buf[0] = (byte) (length >> 8);
			buf[1] = (byte) length;
		}
		super.writeTo(out);
	}

	public void write(byte[] b) {
		write(b, 0, b.length);
	}

	public void writeBoolean(boolean v) {
		write(v ? 1 : 0);
	}

	public void writeByte(int v) {
		write(v);
	}

	public void writeShort(int v) {
		write(v >> 8);
		write(v);
	}

	public void writeChar(int v) {
		writeShort(v);
	}

	public void writeInt(int v) {
		writeShort(v >> 16);
		writeShort(v);
	}

	public void writeLong(long v) {
		writeInt((int) (v >> 32));
		writeInt((int) v);
	}

	public void writeFloat(float v) {
		writeInt(Float.floatToIntBits(v));
	}

	public void writeDouble(double v) {
		writeLong(Double.doubleToLongBits(v));
	}

	public void writeBytes(String s) {
		for (int i = 0; i < s.length(); i++)
			write(s.charAt(i));
	}

	public void writeChars(String s) {
		for (int i = 0; i < s.length(); i++)
			writeChar(s.charAt(i));
	}

	/** Modified UTF-8 with a short length, as DataOutputStream writes it. */
	public void writeUTF(String s) {
		int start = count;
		writeShort(0);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= 1 && c < 0x80) {
				write(c);
			} else if (c < 0x800) {
				write(0xc0 | (c >> 6));
				write(0x80 | (c & 0x3f));
			} else {
				write(0xe0 | (c >> 12));
				write(0x80 | ((c >> 6) & 0x3f));
				write(0x80 | (c & 0x3f));
			}
		}
		int length = count - start - 2;
		if (length > 65535)
			throw new IllegalArgumentException();
		buf[start] = (byte) (length >> 8);
		buf[start + 1] = (byte) length;
	}
}
