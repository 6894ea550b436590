/*
 * On any action, removes its name from the map only while that entry still maps to this listener,
 * so a later replacement under the same name is left alone.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

class MapRemovalListener implements ActionListener {
	public MapRemovalListener(
		HashMap map,
		ConsolePane parent,
		String name
	) {
		this.map = map;
		this.parent = parent;
		this.name = name;
	}

	public void actionPerformed(ActionEvent ev) {
		if (map.get(name) == this) map.remove(name);
	}

	public final ConsolePane parent;

	private final String name;
	private final HashMap map;
}
