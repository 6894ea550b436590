package unnamed;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;

/** A butler which parses a range of integers. */
public class IntRangeParser implements FieldAccessor {
   /** The formatter. */
   private String format;

   /** The minimum allowed value. */
   private int minValue;

   /** The maximum allowed value. */
   private int maxValue;

   /** Constructs the butler. */
   public IntRangeParser() {}

   /** Constructs the butler. */
   public IntRangeParser(String format, int min, int max) {
      this.format = format; this.minValue = min; this.maxValue = max;
   }

   /** Sets the format. */
   public void setFormat(String format) { this.format = format; }

   /** Sets the range. */
   public void setRange(int min, int max) {
      minValue = min; maxValue = max;
   }

   // ----- Implementations of FieldAccessor methods -----------

   /** Returns the next value, or the minimum if the field is invalid. */
   public String getIncreasedText(ButtonedTextField field) throws RangeException {
      // Text that cannot be parsed or is out of range steps to the minimum. Valid text is
      // incremented with no upper bound, so with a maximum of 9, "9" gives "10". canIncrease is the
      // check for that.
      int cur; try { cur = parseValue(field) + 1; }
      catch (RangeException ex) { cur = this.minValue; }
      return Integer.toString(cur);
   }

   /** Returns whether the value can be increased. */
   public boolean canIncrease(ButtonedTextField field) {
      // Invalid text counts as steppable, so getIncreasedText can replace it with the minimum.
      try { return parseValue(field) < this.maxValue; }
      catch (RangeException ex) { return true; }
   }

   /** Returns the previous value, or the maximum if the field is invalid. */
   public String getDecreasedText(ButtonedTextField field) throws RangeException {
      int cur; try { cur = parseValue(field) - 1; }
      catch (RangeException ex) { cur = this.maxValue; }
      return Integer.toString(cur);
   }

   /** Returns whether the value can be decreased. */
   public boolean canDecrease(ButtonedTextField field) {
      // Invalid text counts as steppable, so getDecreasedText can replace it with the maximum.
      try { return parseValue(field) > this.minValue; }
      catch (RangeException ex) { return true; }
   }

   /**
    * Checks the field, throwing an error if its value is invalid.
    */
   public void validate(ButtonedTextField field) throws RangeException {
      parseValue(field);
   }

   /** Returns the value. */
   public int parseValue(ButtonedTextField field) throws RangeException {
      try {
         // The parse uses the default locale and may stop before the end of the text. intValue
         // drops any fraction, so "3.7" becomes 3, and empty text raises ParseException.
         int v = NumberFormat.getNumberInstance().parse(field.getText().trim()).intValue();
         if (v >= this.minValue && v <= this.maxValue) return v;
         else throw error(field);
      }
      catch (ParseException ex) { throw error(field); }
   }

   /** Creates the error. */
   public RangeException error(ButtonedTextField field) {
      // The format pattern receives the raw field text as argument {0}.
      return new RangeException(MessageFormat.format(format, new Object[] {field.getText()}));
   }
}
