package unnamed;

/**
	A sorted list that adds a separator item when its first item passes
	the judge's test and its last item does not, and removes it again
	once it ends up at either end.
*/
class PaddedList extends SortedList {
	public PaddedList(NamedItemSet judge) {
		super(new StoneOrderComparator(judge));
		this.judge = judge;
	}


	protected void updateSeparator() {
		super.updateSeparator();
		// An added separator that sorted to either end is removed, from at most one end per call.
		if (separatorAdded && !isEmpty()) {
			if (get(0) == MoveListRenderer.separatorItem) {
				remove(0);
				separatorAdded = false;
				notifyChanged();
			} else if (get(size() - 1) == MoveListRenderer.separatorItem) {
				remove(size() - 1);
				separatorAdded = false;
				notifyChanged();
			}
		} else if (
			(size() > 1) &&
			judge.containsItem((Identifier)get(0)) &&
			!judge.containsItem((Identifier)get(size() - 1))
		) {
			// Needs at least two items. The comparator decides where the separator sits.
			add(MoveListRenderer.separatorItem);
			separatorAdded = true;
			notifyChanged();
		}
	}


	public int getLimit() {
		StoneOrderComparator cmp = (StoneOrderComparator)getComparator();
		return cmp.getMode();
	}


	public void setLimit(int newLimit) {
		StoneOrderComparator cmp = (StoneOrderComparator)getComparator();
		// The comparator is the list's own, so the new limit changes how items order.
		cmp.setMode(newLimit);
		notifyChanged();
	}


	private boolean separatorAdded = false;
	private NamedItemSet judge;
}
