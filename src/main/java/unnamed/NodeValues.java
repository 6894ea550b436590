package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

/** A node which assigns values to each color. */
class NodeValues extends SgfNode {
   /** List of attachments, indexed by color. */
   private ArrayList values;

   /** Constructs from a data input stream. */
   protected NodeValues(DataInputStream in, ObjectReader blueprint) throws IOException {
      // The superclass is given the legal mask of the NODE_VALUES type, so this node accepts only
      // what that type allows.
      super(in, AppConfig.NODE_VALUES.legalMask, blueprint);
   }

   // ----- SgfNode methods ---------------------------------------------------

   /** Returns the type of this node. */
   public IndexedConstant getBoardState() { return AppConfig.NODE_VALUES; }

   /** Returns this node's attachment for a color. */
   public Identifier getProperty(Colour color) {
      // The list exists only after the first setProperty call, so reading any color before then
      // throws NullPointerException.
      return (Identifier)values.get(color.index);
   }

   /**
    * Sets this node's attachment for a color. Throws
    * IllegalArgumentException if the value is null, and
    * IllegalStateException if the color already has a value.
    */
   public void setProperty(Colour color, Identifier value) {
      // The list is built lazily with six null slots, because ArrayList.set only works on indexes
      // that already exist.
      if (values == null) {
         values = new ArrayList(6);
         while (values.size() < 6) values.add(null);
      }
      if (value == null) throw new IllegalArgumentException();
      // Each color can be set once. A second call for the same color is rejected rather than
      // overwriting the value.
      if (values.get(color.index) != null) throw new IllegalStateException();
      values.set(color.index, value);
   }

   /** Returns a formatted string representing this node's properties. */
   public String formatProperty(MessageBundle loc) {
      // All five colors must have been set first, or getLabel is called on null.
      return loc.format(696435397, new Object[] {
         getProperty(Colour.NEUTRAL).getLabel(loc),
         getProperty(StoneColor.FIRST_PLAYER).getLabel(loc),
         getProperty(StoneColor.FIRST_PLAYER_MARK).getLabel(loc),
         getProperty(StoneColor.SECOND_PLAYER).getLabel(loc),
         getProperty(StoneColor.SECOND_PLAYER_MARK).getLabel(loc)
      });
   }

   /** Returns <code>true</code>. */
   public boolean hasResult() { return true; }
}
