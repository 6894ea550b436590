/*
 * A set of Identifiers keyed by name. Adding a new name or removing a present one dispatches event
 * 6 or 7 and then clears the item's flags.
 */
package unnamed;

import java.util.Collection;
import java.util.HashMap;

public class NamedItemSet extends EventSource2 {

  private final HashMap items = new HashMap();
  
  NamedItemSet() {}
  
  void addItem(Identifier item) {
    // If the name is already there, put replaces that item with no event and no flag clearing.
    if (this.items.put(item.name, item) == null) {
      dispatch(6, item);
      item.clearFlags();
    } 
  }
  
  void removeItem(Identifier item) {
    // Removes whatever item has this name, even a different object, and dispatches with the
    // argument.
    if (this.items.remove(item.name) != null) {
      dispatch(7, item);
      item.clearFlags();
    } 
  }
  
  public boolean containsName(String name) {
    return this.items.containsKey(name);
  }
  
  public boolean containsItem(Identifier item) {
    return this.items.containsKey(item.name);
  }
  
  public Collection getItems() {
    // Returns the map's live values view, so later adds and removes show up in it.
    return this.items.values();
  }
}
