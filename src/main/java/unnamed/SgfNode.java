/*
 * Base for records read from a binary stream: read takes a type byte and builds the matching
 * subclass, whose constructor lets the superclass read its part before this class reads x and y
 * bytes and a scale. getStoneColor turns the inherited result value into a stone colour.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class SgfNode extends GameRecord
{
  protected SgfNode(DataInputStream in, int type, ObjectReader fileFactory)
   throws IOException
  {
    super(in, type, fileFactory);
    // read() returns one unsigned byte, 0 to 255, or -1 at end of stream instead of throwing.
    xCoord = in.read();
    yCoord = in.read();
    // The stored short counts half units: 3 gives 1.5 and -4 gives -2.0.
    scale = in.readShort() * 0.5f;
  }

  public static SgfNode read(DataInputStream in) throws IOException
  { return read(in, factory); }

  public static SgfNode read(DataInputStream in, ObjectReader fileFactory)
   throws IOException
  {
    // Types 1, 2, 3 and 6 have their own classes; any other byte, negative ones included, is
    // looked up through IndexedConstant.getByIndex.
    byte type = in.readByte();
    SgfNode result;
    switch (type)
    {
    case 1:
      result = new BaseRecordNode(in, fileFactory);
      break;

    case 2:
      result = new StereoRecordCodec(in, fileFactory);
      break;

    case 3:
      result = new NodeValues(in, fileFactory);
      break;

    case 6:
      result = new SgfGameNode(in, fileFactory);
      break;

    default:
      result = new GameInfoRecord(in,
       IndexedConstant.getByIndex(type), fileFactory);
    }

    return result;
  }

  public int getXCoord()
  { return xCoord; }

  public int getYCoord()
  { return yCoord; }

  public float getScale()
  { return scale; }

  public Colour getStoneColor()
  {
    // Example: result 5 gives the second player, -3 the first, and 16387 no colour.
    int result = getResult();
    // Zero and these three values have no stone colour. Other positive results give the second
    // player and negative results give the first.
    if (result == 16386 || result == 16387 || result == 16389 || result == 0)
      return null;

    if (result > 0)
      return StoneColor.SECOND_PLAYER;

    return StoneColor.FIRST_PLAYER;
  }

  public String getMoveSuffix()
  { return ".sgf"; }

  private int xCoord;
  private int yCoord;
  private float scale;

  // Loads AppConfig, so that read finds its kinds registered
  static
  {
    // If the check fails, initialising SgfNode fails and the class cannot be used.
    if (AppConfig.TYPE_1.index < 0)
      throw new RuntimeException();
  }
}
