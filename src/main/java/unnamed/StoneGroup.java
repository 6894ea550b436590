/*
 * Tracks a group of grid points grown from one anchor, plus a liberty list kept free of
 * duplicates. Merging appends the other group's points unchecked, and adds only those of its
 * liberties not yet present.
 */
package unnamed;

import java.awt.Point;
import java.util.Vector;

public class StoneGroup {

  public int type;
  public int count;
  int initial;
  int area;
  int mark;
  int flagBits;
  int shade;
  int depth;
  int level;
  boolean alive,merged;
  Point anchor, center;
  public Vector points;
  Vector liberties;
  boolean marked;
  int familyId;
  Point keyPoint;

  public boolean containsPoint(Point p) {
    return points.indexOf(p)>=0;
  }


/*--- Run debug ---*/
  public void printInfo() {
    System.out.println(
      " Run t="+type+" n="+count+" e="+Integer.toHexString(flagBits)+" a="+
        area+" ["+anchor.x+" "+anchor.y+"]");
  }

  public int countLiberties() {return liberties.size();}

  public Point liberty(int ind) {return (Point)liberties.elementAt(ind);}

  /**
   * x holds the point's row and y its column.
   */
  public void addPointOf(BoardPoint2 p) { addLiberty(new Point(p.row,p.col)); }

  public void addLiberty(Point p) {
    if(liberties.indexOf(p)<0) {
      liberties.addElement(p);
    }
  }

/*--- Remove one liberty ---*/
  public int removeLiberty(Point p) {
    int index=liberties.indexOf(p);
    if(index>=0) liberties.removeElementAt(index);
    return liberties.size();
  }

/*--- constructor ---*/
  public StoneGroup(int t, Point anchor) {
    this.type=t;
    this.anchor=anchor;
    count=1;
    mark=0;
    // All flag bits start set.
    flagBits=~0;
    depth=0;
    alive=true;
    points=new Vector(20,20);
    liberties=new Vector(20,10);
    points.addElement(anchor);
    merged=false;
  }

/*--- Append a StoneGroup onto this one ---*/
  public void mergeGroup(StoneGroup s2) {
    count+=s2.count;
    for(int i=0; i<s2.points.size(); i++) points.addElement(s2.points.elementAt(i));
    for(int i=0; i<s2.liberties.size(); i++)
      if(liberties.indexOf(s2.liberties.elementAt(i))<0)
        liberties.addElement(s2.liberties.elementAt(i));
  }

}
