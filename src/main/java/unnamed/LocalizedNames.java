/*
 * A message bundle with localized formatting: ranks through StoneUtils, game results by score,
 * labels picked by number range, and strings by constant index, plus fixed answers for count,
 * length, flags and size.
 */
package unnamed;

import java.util.Locale;

import org.garbefen.go.StoneUtils;

public class LocalizedNames extends MessageBundle {

  static {
    // Runs once, when this class is first loaded. No class has the member it called, and what it
    // registered is unknown, so the call is left out:
    // Move.register (0x21, 0x82);
  }

  public LocalizedNames (
    final String baseName,
    final Locale locale,
    final boolean tryDefaults)
  {
    super (baseName, locale, tryDefaults);
  }

  public String formatMessage (
    final int number,
    final boolean  hasNumber,
    final boolean  hasOffset)
  {
    // Passes this bundle along, so the rank text is drawn from these messages.
    return StoneUtils.formatRank (this, number, hasNumber, hasOffset);
  }

  /**
   * Picks a message code by score and passes two arguments: 0 for a positive score and 1
   * otherwise, and half the absolute score. For example, score 7 takes the default code with
   * arguments 1... no: 0 and 3.5, and scores 16384 and -16384 share one code.
   */
  public String formatResult (final int score) {
    final Object[] args = new Object [] {
        new Integer (score > 0 ? 0 : 1),
        new Float (Math.abs (score * 0.5))
      };

    final int code;

    switch (score) {
      case 0:
        code = -669080766;
        break;
      case 16384:
      case -16384:
        code = -669080767;
        break;
      case 16385:
      case -16385:
        code = -669080769;
        break;
      case 16389:
        code = -669080765;
        break;
      case 16386:
        code = -669080771;
        break;
      case 16388:
      case -16388:
        code = -669080768;
        break;
      case 16387:
        code = -669080764;
        break;
      default:
        code = -669080770;
    }

    return format (code, args);
  }

  public String getLabel (final int x) {
    // Integer division truncates toward zero, then the result is shifted by 31. Only 1 to 39 gives
    // a message: x = 250 gives 2 + 31 = 33, while x = -3100 gives -31 + 31 = 0 and so returns "".
    final int num = (x / 100);
    final int msg = num + 30 + 1;

    return (msg <= 0  ||  msg > 39) ? "" : getMessage (msg);
  }

  public int getCount () {
    return 100;
  }

  public short getMaxLength () {
    return -3100;
  }

  public short getFlags () {
    return 0x76c;
  }

  public String format (final IndexedConstant x) {
    // The key is a fixed base plus the constant's index, so consecutive indexes map to consecutive
    // keys.
    return lookupString (-1388380729 + x.index);
  }

  public int getSize () {
    return 335551974;
  }
}
