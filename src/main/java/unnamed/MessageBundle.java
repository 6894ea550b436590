/*
 * Abstract base for message bundles that format messages by numeric id. current() returns the
 * bundle Messages holds, and getMessage formats an id with both flags set. Label, count,
 * max-length and flag lookups throw UnsupportedOperationException unless a subclass supplies them.
 */
package unnamed;

import java.util.Locale;

public abstract class MessageBundle extends BaseBundle {
   public static MessageBundle current() {
      // Throws ClassCastException if the bundle Messages holds is not a MessageBundle.
      return (MessageBundle) Messages.getBundle();
   }

   protected MessageBundle(String name, Locale locale, boolean flag) {
      super(name, locale, flag);
   }

   public final String getMessage(int id) {
      return this.formatMessage(id, true, true);
   }

   public abstract String formatMessage(int id, boolean first, boolean second);

   public abstract String formatResult(int id);

   public String getLabel(int id) {
      throw new UnsupportedOperationException();
   }

   public int getCount() {
      throw new UnsupportedOperationException();
   }

   public short getMaxLength() {
      throw new UnsupportedOperationException();
   }

   public short getFlags() {
      throw new UnsupportedOperationException();
   }

   public abstract String format(IndexedConstant constant);

   public abstract int getSize();
}
