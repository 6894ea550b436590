/*
 * Reads one tagged value from a BitBuffer: a 4-bit tag sets how many payload bits follow, and
 * those bits are read and dropped. Example: tag 3 consumes 4 + 4 = 8 bits and returns 1.
 */
package unnamed;

public class ValueReader
{
  private AudioSettings codec;

  public ValueReader(AudioSettings paramAudioSettings)
  {
    this.codec = paramAudioSettings;
  }

  public int readValue(BitBuffer paramBitBuffer) {
    switch (paramBitBuffer.readBits(4)) { case 0:
      paramBitBuffer.readBits(1); break;
    case 1:
      paramBitBuffer.readBits(1); break;
    case 2:
      paramBitBuffer.readBits(4); break;
    case 3:
      paramBitBuffer.readBits(4); break;
    case 4:
      paramBitBuffer.readBits(4); break;
    case 5:
      paramBitBuffer.readBits(4); break;
    case 6:
      paramBitBuffer.readBits(4); break;
    case 7:
      paramBitBuffer.readBits(4); break;
    case 8:
      paramBitBuffer.readBits(8); break;
    case 9:
      // Tag 9 is the only case with a result other than 1; readFrame sets both the bits consumed
      // and the value returned.
      return this.codec.readFrame(paramBitBuffer);
    case 10:
      paramBitBuffer.readBits(16); break;
    case 11:
      paramBitBuffer.readBits(16); break;
    case 12:
      paramBitBuffer.readBits(32); break;
    case 13:
      paramBitBuffer.readBits(32); break;
    case 14:
      paramBitBuffer.readBits(64); break;
    case 15:
      paramBitBuffer.readBits(64); }
    return 1;
  }

  /**
   * Consumes no bits and always returns 1.
   */
  public int skipValue(BitBuffer paramBitBuffer)
  {
    return 1;
  }
}
