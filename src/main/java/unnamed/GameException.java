/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package unnamed;

public class GameException extends RuntimeException
{
  public GameException(String message)
  { super(message); }
}
