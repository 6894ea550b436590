/*
 * Reads and writes bit fields, most significant bit first, over a byte array. A byte index and a
 * bit index from 0 to 7 mark the position. Reads, writes, skips and reset all move that same
 * position, so a reader must make the same calls, with the same counts, as the writer did.
 * writeBits ORs bits into the bytes already there, so the bytes it writes to should start as zero.
 */
package unnamed;

public class BitBuffer {

  private byte[] bytes;
  
  private int bytePos;
  
  private int bitPos;
  
  public BitBuffer() {
  }
  
  public BitBuffer(byte[] buffer) {
    this.bytes = buffer;
  }
  
  /**
   * Splits count into whole bytes (count >> 3) and leftover bits (count & 7), then carries into
   * the byte index when the bit index passes 7; e.g. bitPos 6 plus 11 bits adds one byte and 3
   * bits, giving bitPos 9, which becomes 1 on the next byte.
   */
  public void skipBits(int count) {
    int i = count >> 3;
    count &= 0x7;
    this.bytePos += i;
    this.bitPos += count;
    if (this.bitPos > 7) {
      this.bitPos -= 8;
      this.bytePos++;
    } 
  }
  
  /**
   * Drops what is left of the current byte, so the next read starts on a byte boundary.
   */
  public void reset() {
    if (this.bitPos != 0) {
      this.bitPos = 0;
      this.bytePos++;
    } 
  }
  
  protected void setBuffer(byte[] buffer) {
    this.bytes = buffer;
  }
  
  public int readBits(int count) {
    int i = 0;
    while (count != 0) {
      i <<= 1;
      // Takes bit (7 - bitPos) of the current byte, so bitPos 0 is the high bit; each bit shifts
      // in at the bottom and the first bit read ends up most significant.
      i |= (this.bytes[this.bytePos] & 0xFF) >> 7 - this.bitPos & 0x1;
      this.bitPos++;
      if (this.bitPos == 8) {
        this.bitPos = 0;
        this.bytePos++;
      } 
      count--;
    } 
    return i;
  }
  
  public void writeBits(int value, int count) {
    // Doubles the array, copying what it held, until the byte index reached after this write is
    // inside it; the new half is zero, so ORing into it is exact.
    while (this.bytePos + (count + this.bitPos >> 3) >= this.bytes.length) {
      System.err.println("Buffer too small to pack bits");
      byte[] arrayOfByte = new byte[this.bytes.length * 2];
      System.arraycopy(this.bytes, 0, arrayOfByte, 0, this.bytes.length);
      this.bytes = arrayOfByte;
    } 
    while (count > 0) {
      // Takes the bits of value from bit count-1 down to bit 0 and puts each at position (7 -
      // bitPos) of the current byte.
      this.bytes[this.bytePos] = (byte)(this.bytes[this.bytePos] | (value >> count - 1 & 0x1) << 7 - this.bitPos);
      this.bitPos++;
      if (this.bitPos == 8) {
        this.bitPos = 0;
        this.bytePos++;
      } 
      count--;
    } 
  }
}
