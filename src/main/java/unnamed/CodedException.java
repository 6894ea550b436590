package unnamed;

/**Exception that carries a numeric code along with its message.*/
public class CodedException
extends Exception
{
public final int code;

public CodedException(int code, String message)
{ super(message); this.code = code; }

/**
 * Prints only the message, without the class name or the code.
 */
public String toString()
{ return getMessage(); }

} //CodedException
