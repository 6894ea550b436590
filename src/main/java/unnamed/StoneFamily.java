package unnamed;

import java.awt.Point;
import java.util.Vector;

/**
 * 石群(StoneGroup)の集まりである軍
 */
class StoneFamily
{
    int id; // 家系番号
    int status;

    int eyeFlags;
   
    int libertyCount;
    int mode;

    int score;


    int extra;
    int eyeBonus;
    int nakadeValue, shapeFlag, connectionCount, semeaiScore, semeaiCount;

    Vector stones;
    int color;
    GoBoard board;

    public StoneFamily(GoBoard b, int c, int	id)
    {
	board = b;
	stones = new Vector(30, 10);
	this.color = c;
	status = 0;
	this.id = id;
	this.eyeFlags = 0;
	mode = 0;
	eyeBonus = 0;
    }
    public int statusCode() { return status; }
    public void printFamily()
    {
	Vector hq = getPoints();
	System.out.println("id=" + id + " family consists of.\\201@status= " +  status + " dame=" + hq.size());
	for (int jj = 0; jj < stones.size(); jj++)
	{
	    ((StoneGroup)stones.elementAt(jj)).printInfo();
	}
    }
    /**
     * The group is replaced in place, so the order is kept. index must be an existing index.
     */
    public void replaceStone(StoneGroup g, int index)
    {
	stones.removeElementAt(index);
	stones.insertElementAt(g, index);
    }
    /**
     * Groups with the same initial count as duplicates and are skipped. The result is always 0.
     */
    public int addStone(StoneGroup grp)
    {
	for (int j = 0; j < stones.size(); j++)
	    {
		if (((StoneGroup)stones.elementAt(j)).initial == grp.initial)
		    return 0;
	    }
	stones.addElement(grp);
	return 0;
    }
    /**
     * Only statuses 1 and 20 count as settled.
     */
    public boolean isSettled()
    {
	if (status == 1) return true;
	if (status == 20) return true;
	return false;

    }
    /**
     * The low byte of eyeFlags is a count and the second byte a state. A count of 8 or more gives 12.
     * Fewer than 7 stones gives 1. A state of exactly 0x400 gives 20.
     */
    public int getLevel()
    {
	int tsuke_count = ((eyeFlags)&0xff);
	int tsuke_state = (eyeFlags)&0xff00;
	if (tsuke_count >= 12) tsuke_state &= ~128;
	if (tsuke_count >= 8)
	    return 12;
	if (priority() < 7)
	    return 1;
	else if (tsuke_state == 0x400)
	    return 20;
	else
	    return 1;
    }
    /** @return 1 success */
    public int absorb(StoneFamily bros)
    {
	for (int i = 0; i < bros.stones.size(); i++)
	    addStone((StoneGroup)bros.stones.elementAt(i));
	return 1;
    }
    public int priority()
    {
	int c_tot = 0;
	for (int z = 0; z < stones.size(); z++)
	    {
		StoneGroup g = (StoneGroup)stones.elementAt(z);
		c_tot += g.count;
	    }
	// Example: groups of 3 and 4 stones with eyeBonus > 0 total 3 + 4 + 16 = 23.
	if (eyeBonus > 0) c_tot += 16;
	return c_tot;
    }

    // 自色の石群の呼吸点を重複なく集める
    Vector getPoints()
    {
	Vector hq = new Vector(30, 10);
	for (int j = 0; j < stones.size(); j++)
	    {
		StoneGroup grp = (StoneGroup)stones.elementAt(j);
		// Only groups of the family's own colour contribute. Point.equals compares coordinates, so
		// a shared liberty is counted once.
		if (grp.type == color)
		    {
			for (int i = 0; i < grp.liberties.size(); i++)
			    {
				Point xy = grp.liberty(i);
				if (hq.indexOf(xy) < 0)
				    hq.addElement(xy);
			    }

		    }
	    }
	return hq;
    }

} // class StoneFamily
