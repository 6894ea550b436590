/*
 * Opens a file as text in the encoding named by the first node's CA property, or ISO-8859-1 when
 * there is none. It then serves the text one character at a time, counting lines and allowing one
 * character of push-back. openReader scans the raw bytes with a small state machine and marks the
 * stream just after the first ';'. Once the scan ends it resets to that mark, so the returned
 * reader starts inside the first node.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * This class is a reader that reads from a file, using the encoding named by
 * the file's SGF CA property (ISO-8859-1 when there is none).
 */
public class PositionReader {

	public String getEncoding() {
		return encoding;
	}

	public PositionReader(File name) throws IOException, CodedException {
		FileInputStream in = new FileInputStream(name);
		boolean opened = false;
		// The stream is closed here only if openReader throws; otherwise it is read and closed
		// through reader.
		try {
			reader = openReader(in);
			opened = true;
		} finally {
			if (!opened)
				in.close();
		}
	}

	public int read() throws IOException {
		if (pushedBack) {
			pushedBack = false;
			return lastChar;
		}

		// CRLF counts as one line: '\r' always counts, and '\n' counts only when the previous
		// character was not '\r'.
		int ch = reader.read();
		if (ch == '\r' || (ch == '\n' && lastChar != '\r'))
			lineNumber++;
		lastChar = (char) ch;
		return ch;
	}

	public void close() throws IOException {
		reader.close();
	}

	public int getLineNumber() {
		return lineNumber;
	}

	/**
	 * Only one character can be pushed back; the next read returns lastChar without counting lines
	 * again.
	 */
	public void unread() {
		if (pushedBack)
			throw new IllegalStateException(
					"Attempt to push back more than one character.");
		pushedBack = true;
	}

	private Reader openReader(InputStream source) throws IOException,
			CodedException {
		int lineNumber = 1;
		BufferedInputStream input = new BufferedInputStream(source);
		StringBuffer buf = new StringBuffer("ISO-8859-1");

		int state = 0;

		// Trace for "(;FF[4]CA[UTF-8]": '(' opens and ';' marks the stream and enters the node.
		// 'F' goes bad until '[' skips the value and ']' returns to the node. 'C', 'A' and '['
		// clear buf, "UTF-8" is collected, and ']' ends the scan.
		do {
			int ch = input.read();
			if (ch == '\n')
				lineNumber++;
			else if (ch == -1) {
				// End of input before the scan ends is an error: code 0 while the scan is still
				// outside a node, and code 3 once a node was entered.
				throw new CodedException(state != 0 && state != STATE_OPEN ? 3
						: 0, Messages.getFormattedNumber(
						state != 0 && state != STATE_OPEN ? 720104021
								: 720104012, lineNumber));
			}

			switch (state) {
			case 0:
				if (ch == '(')
					state = STATE_OPEN;
				break;
			case STATE_VALUE:
				if (ch == ']') {
					state = STATE_DONE;
				} else if (ch != '\\')
					buf.append((char) ch);
				break;
			case STATE_OPEN:
				if (ch == ';') {
					state = STATE_NODE;
					input.mark(Integer.MAX_VALUE);
				} else if (ch != '(' && !Character.isWhitespace((char) ch))
					state = 0;
				break;
			case STATE_NODE:
				if (ch == 'C') {
					state = STATE_C;
				} else if (ch == '[') {
					state = STATE_SKIP;
				} else if (ch == ')' || ch == ';' || ch == '(') {
					state = STATE_DONE;
				} else if (ch >= 'a' && ch <= 'z') {

				} else if (!Character.isWhitespace((char) ch))
					state = STATE_BAD;
				break;
			case STATE_CA:
				if (ch == '[') {
					state = STATE_VALUE;
					buf.setLength(0);
				} else if (!Character.isWhitespace((char) ch)
						&& (ch < 'a' || ch > 'z'))
					state = STATE_BAD;
				break;
			case STATE_C:
				if (ch == 'A')
					state = STATE_CA;
				else if (ch == '[')
					state = STATE_SKIP;
				else if (ch < 'a' || ch > 'z')
					state = STATE_BAD;
				break;
			case STATE_BAD:
				if (ch == '[') {
					state = STATE_SKIP;
				} else if (ch == ')' || ch == ';' || ch == '(')
					state = STATE_DONE;
				break;
			case STATE_SKIP:
				if (ch == '\\') {
					state = STATE_ESCAPE;
				} else if (ch == ']')
					state = STATE_NODE;
				break;
			case STATE_ESCAPE:
				state = STATE_SKIP;
				break;
			}
		} while (state != STATE_DONE);
		// Rewinds to the position just after the first ';', so the bytes scanned after it are read
		// again through the new reader.
		input.reset();
		input.mark(0);

		// Convert encoding string to a charset and read
		encoding = buf.toString().trim();

		// An encoding name the platform does not support becomes CodedException code 15, naming
		// the encoding and the scan's line count.
		try {
			return new InputStreamReader(input, encoding);
		} catch (UnsupportedEncodingException e) {
			throw new CodedException(15,
					Messages.getFormattedString(720103999, new Object[] {
							encoding, new Integer(lineNumber) }));
		}
	}

	private Reader reader;
	private int lineNumber = 1;
	private boolean pushedBack = false;
	private int lastChar;
	private String encoding;

	// States of the scan for the CA property
	private static final int STATE_VALUE = 33;
	private static final int STATE_OPEN = 40;
	private static final int STATE_DONE = 41;
	private static final int STATE_NODE = 59;
	private static final int STATE_CA = 65;
	private static final int STATE_C = 67;
	private static final int STATE_BAD = 88;
	private static final int STATE_SKIP = 91;
	private static final int STATE_ESCAPE = 92;

}
