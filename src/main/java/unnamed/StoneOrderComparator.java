package unnamed;

/**
 * Orders users as BaseComparator does, but puts the users the judge holds first, then the
 * separator, then all others.
 */
class StoneOrderComparator extends BaseComparator {
	private final NamedItemSet judge;

	StoneOrderComparator(NamedItemSet judge) {
		this.judge = judge;
	}

	public int compare(Object o1, Object o2) {
		int g1 = group((Identifier) o1), g2 = group((Identifier) o2);
		if (g1 != g2)
			return g1 - g2;
		return g1 == 1 ? 0 : super.compare(o1, o2);
	}

	/** 0 for a user the judge holds, 1 for the separator, 2 for any other user. */
	private int group(Identifier id) {
		if (id == MoveListRenderer.separatorItem)
			return 1;
		return judge.containsItem(id) ? 0 : 2;
	}
}
