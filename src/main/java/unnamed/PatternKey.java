package unnamed;

/**
 * A key made of three codes and three bit masks.
 */
class PatternKey {
   /**
    * Constructor. All the fields are set simply.
    */
   PatternKey(short index1, long bits, long mask, long extra,
              short index2, short index3) {
      // The parameter order is index1, bits, mask, extra, index2, index3, so the three codes are
      // not adjacent.
      this.lowBits = bits; this.midBits = mask; this.highBits = extra;
      this.lowCode = index1; this.midCode = index2; this.highCode = index3;
   }

   /** The first code. */
   short lowCode;

   /** The second code. */
   short midCode;

   /** The third code. */
   short highCode;

   /** The first mask. */
   long lowBits;

   /** The second mask. */
   long midBits;

   /** The third mask. */
   long highBits;

   /**
    * The target bit position for each of the 24 low bits of a key, used
    * by permuteBits.
    */
   public static final short[] BIT_ORDER_A = new short[] {
      4,  9, 13, 18, 23,
      3,  8, 12, 17, 22,
      2,  7, 16, 21,
      1,  6, 11, 15, 20,
      0,  5, 10, 14, 19
   };

   /**
    * A second ordering of the 24 bit positions.
    */
   public static final short[] BIT_ORDER_B = new short[] {
      4,  3,  2,  1,  0,
      9,  8,  7,  6,  5,
      13, 12, 11, 10,
      18, 17, 16, 15, 14,
      23, 22, 21, 20, 19
   };

   /**
    * Moves each of the 24 low bits of key to the position given for it
    * in order (BIT_ORDER_A or BIT_ORDER_B).
    * @param key the key to permute
    * @param order the target position of each bit
    * @return the permuted key
    */
   long permuteBits(long key, short[] order) {
      long result = 0;
      // Exactly 24 bits are read, so any bits of key above bit 23 are ignored.
      for (int i = 0; i < 24; i++, key >>= 1) {
	  if ((key & 1) > 0) {
	      // Each order holds the values 0 to 23 once, so an int shift is enough. For example,
	      // BIT_ORDER_A moves bit 0 to bit 4 and bit 5 to bit 3.
	      result |= 1 << order[i];
	  }
      }
      return result;
   }
}
