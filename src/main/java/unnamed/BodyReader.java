package unnamed;

import java.io.DataInputStream;

/** A message whose body is a sequence of properties. */
public class BodyReader extends AbstractMessage {
   /** Constructs the message. */
   public BodyReader(Connection cnx, int rid, long pos, GameRecord record) {
      super(cnx, rid, pos, record);
   }

   /** Reads properties until the stream is exhausted. */
   protected void readBody(DataInputStream in) {
      try {
         // An empty stream means the body has ended. Properties are read until no bytes remain.
         while (in.available() > 0) {
            // Each property starts with a type byte, which is read before the rest of it.
            SgfProperty prop = ExtendedSgfProperty.readExtendedProperty(in, in.readByte(), 0);
            dispatch(130, prop) ;
         }
      } catch (Throwable t) { throw sneakyThrow(t); }
   }

   /**
    * This rethrows checked exceptions unchanged even though readBody declares none. The return
    * type lets callers write "throw".
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
      throw (T) ex;
   }
}
