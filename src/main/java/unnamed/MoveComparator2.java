/*
 * Orders Integers and ActionItems by type first, with a bare Integer ahead of an item of the same
 * type. Items then fall back on a stored setting that may sort by one count, highest first, and
 * finally on name. The collator's secondary strength ignores case differences but not accents.
 */
package unnamed;

import java.text.Collator;
import java.util.Comparator;

class MoveComparator2 implements Comparator {
	private int sortMode;
	private Collator c=Collator.getInstance();

	public MoveComparator2() {
		c.setStrength(Collator.SECONDARY);
		sortMode=Settings.get("-P340;m[",0);
	}

	public int compare(Object o1,Object o2) {
		ActionItem m1,m2;
		int c1,c2;
		if(o1 instanceof Integer) { m1=null; c1=((Integer)o1).intValue(); }
		else { m1=(ActionItem)o1; c1=m1.getType(); }
		if(o2 instanceof Integer) { m2=null; c2=((Integer)o2).intValue(); }
		else { m2=(ActionItem)o2; c2=m2.getType(); }
		if(c1!=c2) return c1-c2;
		if(m1==null) return -1;
		if(m2==null) return 1;
		if(sortMode==1 && m1.getPrimaryCount()!=m2.getPrimaryCount())
		  return m2.getPrimaryCount()-m1.getPrimaryCount();
		if(sortMode==2 && m1.getSecondaryCount()!=m2.getSecondaryCount())
		  return m2.getSecondaryCount()-m1.getSecondaryCount();
		return c.compare(m1.getName(),m2.getName());
	}
}
