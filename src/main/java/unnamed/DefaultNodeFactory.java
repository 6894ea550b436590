package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads the names of a node's children as the client writes them (GameNode2.writeName): a
 * lower-case name without flags, empty for none. Used for nodes kept in the settings.
 */
class DefaultNodeFactory implements ItemReader {
	DefaultNodeFactory(GameNode2 node) {
	}

	public Identifier readItem(DataInput in) throws IOException {
		String name = in.readUTF();
		return name.length() == 0 ? null : new Identifier(name);
	}
}
