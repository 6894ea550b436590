/*
 * Pairs an Identifier with a ScoreState; both fields are final.
 */
package unnamed;

public class ItemTypePair {
  public final Identifier item;
  
  public final ScoreState type;
  
  public ItemTypePair(Identifier item, ScoreState type) {
    this.item = item;
    this.type = type;
  }
  
  public boolean equals(Object other) {
    if (other == null || !(other instanceof ItemTypePair))
      return false; 
    ItemTypePair itemTypePair = (ItemTypePair)other;
    // Both parts compare by reference, so two pairs match only when they hold the very same
    // Identifier and ScoreState objects.
    return (itemTypePair.item == this.item && itemTypePair.type == this.type);
  }
}
