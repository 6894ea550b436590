/*
 * Task that, when run, removes the entry keyed by the item's boxed id from the owner's
 * host.openers.
 */
package unnamed;

class ItemRemover implements Runnable {
	private final GameObject	item;
  private final ContextMenu owner;

	ItemRemover (final ContextMenu owner, final GameObject item) {
    this.owner = owner;
		this.item = item;
	}

	public void run () {
		owner.host.openers.remove (new Integer (item.id));
	}
}
