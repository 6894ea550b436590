package unnamed;

/**
 * What a ButtonedTextField asks about its value: the value a step up (getName) or down
 * (getPath) gives, whether each step is possible, and a check of the text (reset).
 */
public interface StepHandler {
   String getName(ButtonedTextField field) throws RangeException;

   boolean isReadable(ButtonedTextField field);

   String getPath(ButtonedTextField field) throws RangeException;

   boolean isWritable(ButtonedTextField field);

   void reset(ButtonedTextField field) throws RangeException;
}
