/*
 * Game-tree node type whose constructors only forward to GoNode; the byte-array form wraps the
 * data in a DataInputStream and delegates to the stream constructor.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class BinaryGameRecord extends GoNode {

	public BinaryGameRecord(IndexedConstant moveInfo) {
		super(moveInfo);
	}

	public BinaryGameRecord(BinaryGameRecord old) {
		super(old);
	}

	public BinaryGameRecord(DataInputStream in, ItemReader root) throws IOException {
		super(in, root);
	}

	public BinaryGameRecord(byte[] data, ItemReader root) throws IOException {
		this(new DataInputStream(new ByteArrayInputStream(data)), root);
	}

}
