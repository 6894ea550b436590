package unnamed;

/** Keys of ActionStore.properties: what a room's game made from a file carries. */
class PropertyKeys {
	static final Object DESCRIPTION = new Object(), TREE = new Object();
}
