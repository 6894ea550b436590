package unnamed;

/**
 * Operations on one field. getIncreasedText, getDecreasedText and reset may throw RangeException.
 */
public interface FieldAccessor {

  String getIncreasedText(ButtonedTextField field) throws RangeException;
  
  boolean canIncrease(ButtonedTextField field);
  
  String getDecreasedText(ButtonedTextField field) throws RangeException;
  
  boolean canDecrease(ButtonedTextField field);
  
  void reset(ButtonedTextField field) throws RangeException;
}
