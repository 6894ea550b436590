package unnamed;

/**
 * Operations on one field. getIncreasedText, getDecreasedText and validate may throw
 * RangeException.
 */
public interface FieldAccessor {

  String getIncreasedText(ButtonedTextField field) throws RangeException;
  
  boolean canIncrease(ButtonedTextField field);
  
  String getDecreasedText(ButtonedTextField field) throws RangeException;
  
  boolean canDecrease(ButtonedTextField field);
  
  void validate(ButtonedTextField field) throws RangeException;
}
