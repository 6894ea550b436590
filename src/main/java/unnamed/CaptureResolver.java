/*
 * Hands a family judged captured to an adjacent family of the opposing colour, and rewrites board
 * marks, influence and eye data to match. resolveOwner first marks every point of the family. It
 * then calls collectNeighbors, which fills the per-call vectors with adjacent type-0 chains and
 * opposing families, and resets owner to the first opposing family it meets. Everything is merged
 * into owner, type-0 chains are either absorbed or repainted, and bordering regions are merged
 * last.
 */
package unnamed;

import java.awt.Point;
import java.util.Vector;

// Decides which side controls a group being captured and how to paint it.
class CaptureResolver
{
	private GoBoard board;
	private Vector families;        // 隣接する敵の軍
	private Vector adjacentChains;  // 隣接する不明(type 0)の群
	private Vector pendingFamilies; // 分断してる敵軍をマージする
	StoneFamily owner;

	boolean debug = false;

	public CaptureResolver(GoBoard b)
	    {
		board = b;
		debug = board.debug;
	    }

	/** 軍を引数にして, 取り込まれたかどうかを判定し,
	 	 盤面表示のマーキングをする
	 	 @param myg 判定する軍
	 	 @return 取り込んだ側の軍
	 	 */
	StoneFamily resolveOwner(StoneFamily myg)
	    {
		families = new Vector(10);
		adjacentChains = new Vector(10);
		pendingFamilies = new Vector(10);

		int myt = myg.color;  // 判定対象の軍の色
		// Colours are 1 and 2, so subtracting from 3 gives the other one: myt 1 gives t 2.
		int t = 3 - myt;      // 取り込んでくる側の色, 敵の色
		if (debug)
		    System.out.println("Torikomi entered  Owner t=" + t);
		boolean fowner = false;
		
		for (int i = 0; i < myg.stones.size(); i++)
		    {
			StoneGroup grp = (StoneGroup)myg.stones.elementAt(i);
			// With a negative mode every liberty gets tag 100; absorbed empty points carrying that
			// tag later gain bit 0x20.
			if (myg.mode < 0) // マーキング
			    {
				int n = grp.countLiberties();
				for (int lb = 0; lb < n; lb ++)
				    {
					Point xy = grp.liberty(lb);
					BoardPoint2 bp = board.intersectionAt(xy.x, xy.y);
					board.points[bp.index].tag = 100;
				    }
			    }
			if (debug) grp.printInfo();
			int typ = grp.type;
			if (typ == myt) { grp.area = 6; myg.replaceStone(grp, i); }   // 味方の石のエリア値は6
			if (typ == t) { grp.area = 0; myg.replaceStone(grp, i); }
			for (int m = 0; m < grp.points.size(); m++)
			    {
				Point p = (Point)grp.points.elementAt(m);
				BoardPoint2 bp = board.intersectionAt(p.x, p.y);
				// owner is picked only once, at the first point with nonzero edgeValue;
				// collectNeighbors may still replace it.
				if (fowner == false && bp.edgeValue != 0)
				    {
					fowner = true;
					owner = board.nearestFamily(p, t);
					if (owner == null)
					    {
						System.out.println(" fowner null");
						// Falls back to the first entry of blackRegions, or of whiteRegions when t
						// is 2.
						owner = (StoneFamily)board.blackRegions.elementAt(0);
						if (t == 2) owner = (StoneFamily)board.whiteRegions.elementAt(0);
					    }
				    }

				// Own-colour points keep all four bits, opposing stones keep none, and type-0
				// chains drop bit 4; ORed with t, an own stone gets 0x4446 when t is 2.
				int addflags = 4 | 0x40 | 0x400 | 0x4000;
				if (typ == myt)// 味方のowner属性マーク
				    {
					markAround(p);
				    }
				if (typ == t) // 敵のowner属性マークはクリア
				    {
					addflags = 0;
				    }
				if (typ == 0)
				    {
					addflags = 0x40 | 0x400 | 0x4000;
				    }

				bp.mark = addflags | t;

				board.syncFlags(bp);
				// Own stones push influence with -1 and opposing stones with +1; type 0 radiates
				// nothing.
				if (typ > 0)
				    board.radiateInfluence(p.x, p.y, (typ == myt ? -1 : 1));

				if (typ == 0 || typ == myt)
				    {
					// Own and empty points are pinned to +50 when t is 1 and -50 when t is 2.
					bp.influence = (t == 1 ? 50 : -50);
					board.syncInfluence(bp);
				    }
			    }
		    }

		// Must run after the marking loop, because collectNeighbors skips points whose mark has
		// bit 4.
		collectNeighbors(myg);

		board.mergeRegions(owner, myg);

		// 他の隣接する敵軍とのマージ
		for (int ff = 1; ff < families.size(); ff++)
		    {
			// Starts at index 1 because collectNeighbors stored owner as element 0.
			StoneFamily thr = (StoneFamily)families.elementAt(ff);
			board.mergeRegions(owner, thr);
		    }

		for (int i = 0; i < adjacentChains.size(); i++)
		    {
			StoneGroup grp = (StoneGroup)adjacentChains.elementAt(i);
			boolean sw = true;

			// sw stays true only when every chain next to this one is of colour t or is settled.
			int ncnt = board.countNeighborChains(grp);
			for (int ni = 0; ni < ncnt; ni++)
			    {
				StoneGroup adjGroup = board.neighborChain(ni);
				if (adjGroup.type!=t && !board.isSettled(adjGroup)) sw = false;
			    }
			if (debug) System.out.println("OKsw" + sw);
			if (sw == true)
			    {
				for (int m = 0; m < grp.points.size(); m ++)
				    {
					Point p = (Point)grp.points.elementAt(m);
					BoardPoint2 bp = board.intersectionAt(p.x, p.y);
					board.clearEyeCache(p);
					// Addition binds tighter than |, so this is 0x80|0x4000|(1024+t); for t 2 that
					// is 0x4482.
					bp.mark = 0x80 | 0x4000 | 1024 + t;
					if (bp.tag == 100)
					    bp.mark |= 0x20;
					board.syncFlags(bp);
					for (int cs = 0; cs < bp.neighborCount; cs ++)
					    {
						int r = bp.neighborRows[cs];
						int c = bp.neighborCols[cs];
						BoardPoint2 newBp = board.intersectionAt(r, c);
						// Neighbouring points whose edgeValue is t queue their region for the
						// final merge, with repeats dropped.
						if (newBp.edgeValue == t)
						    addPendingFamily(board.regionOf(newBp));
					    }
				    }
				grp.flagBits = 0;
				owner.addStone(grp);
				board.groupHandle[grp.initial] = owner.id;
			    }
			else
			    {
				if (debug) System.out.println(" hhhh rsea size=" + grp.points.size());
				for (int c = 0; c < grp.points.size(); c++)
				    {
					Point p = (Point)grp.points.elementAt(c);
					board.clearEyeCache(p);
					BoardPoint2 bp = board.intersectionAt(p.x, p.y);
					// Points leaning to t get eye bits when realEyeFlag is positive and t+256
					// otherwise, neutral points get 8|0x4000|0x40, and points leaning to myt keep
					// their mark.
					int color = board.potentialSign(p);
					if (color == t)
					    {
						if (board.realEyeFlag(p) > 0)
						    bp.mark = 0x40 | 0x400 | color;
						else
						    bp.mark = color + 256;
					    }
					else if (color == 0)
					    bp.mark = 8 | 0x4000 | 0x40;
					board.syncFlags(bp);
				    }
			    }
		    }

		// 分離している敵軍
		for (int p = 0; p < pendingFamilies.size(); p++)
		    {
			StoneFamily thr = (StoneFamily)pendingFamilies.elementAt(p);
			board.mergeRegions(owner, thr);
		    }

		owner.status = -1;
		board.calculateEye(owner);
		return owner;
	    }

	void addPendingFamily(StoneFamily f)
	    {
		if (pendingFamilies.indexOf(f) < 0)
		    pendingFamilies.addElement(f);
	    }

	/** myg軍に周辺の群と敵軍を関連づける
	 	 @return 常に0 */
	int collectNeighbors(StoneFamily myg)
	    {
		// Scans the listed neighbours of every point: type-0 chains are kept once each, and
		// opposing chains are kept by family unless the point carries bit 4.
		int t = 3 - myg.color;
		for (int i = 0; i < myg.stones.size(); i++)
		    {
			StoneGroup g = (StoneGroup)myg.stones.elementAt(i);
			for (int m = 0; m < g.points.size(); m++)
			    {
				Point p = (Point)g.points.elementAt(m);
				BoardPoint2 bp = board.intersectionAt(p.x, p.y);
				for (int j = 0; j < bp.neighborCount; j ++)
				    {
					int r = bp.neighborRows[j];
					int c = bp.neighborCols[j];
					BoardPoint2 newBp = board.intersectionAt(r, c);
					StoneGroup newGroup = board.chainOf(newBp);
					if (newGroup.type == 0)
					    {
					    if (adjacentChains.indexOf(newGroup) < 0)
						adjacentChains.addElement(newGroup);
					    }
					else if (newGroup.type == t)
					    {
						if ((newBp.mark & 4) == 0)
						    {
							StoneFamily fam = board.regionOfChain(newGroup);
							int anum = -1;
							if (families.size() > 0)
							    anum = families.indexOf(fam);
							else
							    owner = fam; // 最初に見つかった敵軍
							if (anum < 0) families.addElement(fam);
						    }
					    }
				    }
			    }
		    }
		return 0;
	    }

	void markAtRisk(int px, int py)
	    {
		BoardPoint2 bp = (board.intersectionAt(px, py));
		// Only points with edgeValue 0 count, and only chains with area 2 are flagged -1 and
		// written back.
		if (bp.edgeValue != 0) return;
		StoneGroup grp = board.chainOf(bp);
		if (grp.area == 2)
		    {
			grp.flagBits = -1;
			board.setChain(grp);
		    }
	    }

	// 斜め4方向の点を調べる
	void markAround(Point p0)
	    {
		// Called by resolveOwner for each point of an own-colour chain.
		markAtRisk(p0.x + 1, p0.y + 1);
		markAtRisk(p0.x - 1, p0.y + 1);
		markAtRisk(p0.x - 1, p0.y - 1);
		markAtRisk(p0.x + 1, p0.y - 1);

	    }
    } // class CaptureResolver
