package unnamed;

public class BoardPoint2 {
	public int row,col,index,neighborCount;
	public int edgeValue, mark, influence, score, visited, tag;
	public short state;
	public int extra;
	public int neighborRows[]=new int[4],neighborCols[]=new int[4];

	public int edgeType;

	public int bridgeColors;


	private GoBoard board;

	public int region;


	public int offset;

	public long hashBits[]=new long[2];

	public BoardPoint2(GoBoard _board,int _row, int _col) {
		board=_board;
		setPosition(_row,_col);
	}

	BoardPoint2 neighbor(int i) {
		return board.intersectionAt(neighborRows[i],neighborCols[i]);
	}

	public int sumAreas() {
		int s=0;
		for(int i=0; i<neighborCount; i++) {
			BoardPoint2 n=neighbor(i);
			if(n.score>1000) s+=n.score;
		}
		return s;
	}

	// Copies mark, influence, state and score to the board's point.
	public void commit() {
		board.points[index].mark=mark;
		board.points[index].influence=influence;
		board.points[index].state=state;
		board.points[index].score=score;
	}

	// Sets the edge value.
	public void setEdgeValue(int el) {edgeValue=el;}

	public void setInfluence(int playerType) {
		// At 400 this value stays below the 500 that isStrongInfluence needs.
		influence=playerType==1? 400 : -400;
		board.points[index].influence=influence;
	}

	// The yose code kept in score, which SizeSpec presets are chosen by.
	public int yoseValue() {
		return score;
	}

	public int eyeColor() {
		return influence>0? 1 : influence<0? 2 : 0;
	}

	// Returns influence level.   0=near zero, 1=high positive, 2=high negative
	public int getInfluenceLevel() {
		return influence>-42 && influence<42? 0 :
		  influence>0? 1 :
		  influence<0? 2 : 0;
	}

	private  void addNeighbor(int r,int c) {
		if(r==0 || r==20 || c==0 || c==20) return;
		neighborRows[neighborCount]=r;
		neighborCols[neighborCount]=c;
		neighborCount++;
	}

	/**
	 * Traced through the swaps, row or column 1 or 2 ends at 2, and 18 or 19 ends at 18; other
	 * lines stay.
	 */
	BoardPoint2 getMirror() {
		int r=row, c=col;
		if(r==2) r=1;
		if(r==18) r=19;
		if(c==2) c=1;
		if(c==18) c=19;
		if(c==1) c=2;
		if(c==19) c=18;
		if(r==1) r=2;
		if(r==19) r=18;
		return board.points[21*r+c];
	}

	public boolean isStrongInfluence(int player) {
		if(player==1 && influence>500) return true;
		if(player==2 && influence<-500) return true;
		return false;
	}

	public void setPosition(int _row, int _col) {
		row=_row; col=_col;
		index=21*row+col;
		// Resetting the count lets setPosition run again on the same object without overrunning
		// the 4-slot neighbour arrays.
		neighborCount=0;
		mark=edgeValue=influence=visited=0;
		if(row==0 || row==20 || col==0 || col==20) edgeValue=16;
		addNeighbor(row+1,col);
		addNeighbor(row,col+1);
		addNeighbor(row-1,col);
		addNeighbor(row,col-1);
		edgeType=0;
		// edgeType is 1 on the edge line, 3 at corners, 2 on line 2 or 18 of an edge, 8 at the 2-2
		// points and 30 at the 3-3 points.
		if(row==1 || row==19 || col==1 || col==19) edgeType=1;
		if((row==1 || row==19) && (col==1 || col==19))
		  edgeType=3;
		if(((row==2 || row==18) && (col==2 || col==18)))
		  edgeType=8;
		if(((row==3 || row==17) && (col==3 || col==17)))
		  edgeType=30;
		if(edgeType==1 &&
		  (row==2 || row==18 || col==2 || col==18))
				edgeType=2;
		// The two diagonals split the grid into four triangles, and offset is the distance from
		// the diagonal bounding the point's triangle; for example (5,3) is region 1 with offset 2.
		if(col<=row && col<20-row) region=1;
		else if(col<row && col>=20-row) region=2;
		else if(col>=row && col>20-row) region=3;
		else region=4;
		switch(region) {
		case 1:
			offset=row-col; break;
		case 2:
			offset=col-(20-row); break;
		case 3:
			offset=(20-row)-(20-col); break;
		case 4:
			offset=(20-col)-row; break;
		}
	}
}
