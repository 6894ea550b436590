/*
 * Singly linked list cell holding an immutable int and a mutable next link.
 */
package unnamed;

class Node {
	Node(int i) {
		value = i;
	}


	Node next;
	final int value;
}
