/*
 * Orders GameNode objects for sorting, with a sort mode that is saved in Settings under the key k.
 * compare puts nulls first and flag16 nodes next. Mode 0 then puts NONE-type nodes first and
 * non-flag2 nodes before flag2 nodes, and goes on as mode 3. Mode 3 compares per-colour numbers,
 * then counts. Mode 2 compares counts first and uses numbers only on a tie. Every mode ends by
 * comparing per-colour names, and x and y are scratch arrays shared by all compare calls on one
 * instance.
 */
package unnamed;

import java.util.Arrays;
import java.util.Comparator;

/** A comparator for comparing nodes by label. */
public class MoveComparator implements Comparator {
   /** The sort mode. */
   private int sortMode;

   /** Used for internal comparisons. */
   private int[] x = new int[Colour.count()];

   /** Used for internal comparisons. */
   private int[] y = new int[Colour.count()];

   /** The key associated with this comparator. */
   private final String k;
   
   /** Constructs. */
   public MoveComparator() { this("5es_~b:z"); }

   /** Constructs. */
   public MoveComparator(String k) { this(k, 0); }

   /** Constructs. */
   public MoveComparator(String k, int defVal) {
      // Starts from the mode stored under k, with defVal passed to Settings as the fallback.
      this.k = k; sortMode = Settings.get(k, defVal);
   }

   // ----- Instance methods -----------------------------------------------

   /** Sets the sort mode. */
   public void setSortMode(int sortMode) {
      this.sortMode = sortMode;
      // Saving the mode lets later comparators built with the same key start in it.
      Settings.put(k, sortMode);
   }

   /** Gets the sort mode. */
   public int getSortMode() { return sortMode; }

   // ----- Comparator implementation ----------------------------------

   public int compare(Object o1, Object o2) {
      if (o1 == null)
         return o2 == null ? 0 : -1;
      else if (o2 == null)
         return 1;

      GameNode d1 = (GameNode)o1, d2 = (GameNode)o2;
      if (d1.isFlag16()) {
          if (!d2.isFlag16()) return -1;
      } else if (d2.isFlag16()) {
          return 1;
      }
      int actualSortMode = sortMode;
      if (actualSortMode == 0) {
          if (d1.type == IndexedConstant.NONE) {
              if (d2.type != IndexedConstant.NONE)
                  return -1;
          } else if (d2.type == IndexedConstant.NONE)
              return 1;

          boolean b1 = d1.isFlag2();
          if (b1 != d2.isFlag2())
              return b1 ? 1 : -1;

          // Nodes still tied after the mode-0 checks are ordered as in mode 3.
          actualSortMode = 3;
      }
      // This is d2's count minus d1's, so the larger count sorts first: counts 3 and 5 give 2,
      // placing d1 after d2.
      int countDiff =
              (d2.type == IndexedConstant.NONE ? 0
                      : ((RemoteGameObject) d2).getCount())
                      - (d1.type == IndexedConstant.NONE ? 0
                              : ((RemoteGameObject) d1).getCount());

      // compare the per-colour values, highest first
      if (actualSortMode == 3 || (countDiff == 0 && actualSortMode == 2)) {
         // A colour not allowed for the node's type scores -1, so it ranks below any real number.
         for (int c = 0; c < x.length; c++) {
             Colour color = Colour.get(c);
            if (d1.type.isAllowedFor(color))
                x[c] = d1.getProperty(color).getNumber();
            else
                x[c] = -1;
            if (d2.type.isAllowedFor(color))
                y[c] = d2.getProperty(color).getNumber();
            else
                y[c] = -1;
         }
         // Sorting each array and then walking down from the top compares the highest values
         // first: {-1,2,7} against {4,5,7} ties at 7, then 5 beats 2, so d2 sorts first.
         Arrays.sort(x);
         Arrays.sort(y);
         for (int i = x.length - 1; i >= 0; i--) {
            if (x[i] != y[i])
               return y[i] - x[i];
         }
      }

      // then by count
      if ((actualSortMode == 3 || actualSortMode == 2) && countDiff != 0)
         return countDiff;

      // finally, by the names of each colour in turn
      String l1 = null, l2 = null;
      // i and j walk the colours on their own, so each node skips the colours that are not legal
      // for its type.
      int i = 0, j = 0;
      int comp = 0;
      do {
         l1 = null;
         l2 = null;
         do {
             // Running out of colours yields "", which ends the outer loop, so a node with fewer
             // names sorts before one whose names it matches.
             if (i >= Colour.count())
               l1 = "";
            else {
                Colour colour;
                 colour = Colour
                         .get(i++);
                if (d1.type.isLegalFor(colour))
                    l1 = d1.getProperty(colour).name;
            }
         } while (l1 == null);
         do {
             if (j >= Colour.count())
               l2 = "";
            else {
                Colour colour;
                 colour = Colour
                         .get(j++);
                if (d2.type.isLegalFor(colour))
                    l2 = d2.getProperty(colour).name;
            }
         } while (l2 == null);
         comp = l1.compareToIgnoreCase(l2);
      } while (comp == 0 && l1.length() != 0 && l2.length() != 0);
      return comp;
   }

}
