/*
 * Matches small groups of board cells against fixed bit-pattern tables. A caller calls setOrigin,
 * feeds cell values with addCell, then calls one matcher. Each matcher packs the cells into three
 * masks, one for value 1, one for value 2 and one for anything else, and returns the code of the
 * first table row that fits with 1 and 2 as given or swapped, or -1 if none does. The matcher also
 * sets mode and leaves that row's cell indices in fields, which the three point getters turn into
 * board coordinates. The constructor expands the seed keys into rotated and reflected variants.
 */
package unnamed;

import java.awt.Point;
import java.util.Vector;

class PatternMatcher2 {
  int originX, originY;
  int stoneCount;
  int mode;
  int orientation;
  /**
   * Set by the matchers from the matched row, or from the last row tried when nothing matched.
   */
  int cellIndex; 
  int nextCellIndex;
  int thirdCellIndex;
  /**
   * Filled in order by addCell. matchCorner reads all 32 slots, matchBoard25 reads the first 25
   * and matchExtended reads eight neighbour slots.
   */
  int cells[] = new int[32];
  /**
   * The row where matchExtended resumes.
   */
  int startIndex;
  /**
   * Static, so all instances share it; each constructor sets it to the extended table's length.
   */
  static int patternCount;
  Vector variants;
  static final long[][] seedTable = {
    {0x50E0L, 0x100L, 0x18C00L, 7L, 13L}
  };

  /**
   * Row layout: code, then masks for value 1, value 2 and empty, then two cell indices.
   */
  static final int[][] patternTable = {
    {11, 0xC800600,      0x222000,   0x4CC800,   8,  21},
    {11, 0x1030,         0x444400,   0x23310,    25, 12}}; 
  /**
   * Same layout plus a third cell index.
   */
  static final int[][] patternTableB= {
    {31, 0x00C40180,     0,          0x33000,    6, 10, 0},
    {32, 0x00002D20,     0,          0x010C2,    11, 13, 0}};

  /**
   * Short rows: code, three masks and three cell indices, with the masks laid out as matchExtended
   * builds them.
   */
  static final short[][] extendedPatternTable = {
    {   1,    0x303,   0, 0x30, 1, 6, 4},
    {   1,     0x55,   0, 0x22, 3, 4, 6},
    {   9,    0x243,   0, 0x30, 3, 6,  0},
    {   9,    0x612,   0, 0x60, 1, 4,  0},
    {   5,    0x515,   0, 0x62, 5, 7,  0},
    {   5,    0x515,   0, 0x260,0, 2,  0},
    {   5,    0x705,   0, 0x32, 1, 5,  0},
    {   5,    0x507,   0, 0x24, 2, 7,  0},
    {   2,    0x213, 0x100, 0x460,  1, 4, 0},
    {   2,     0x56,   1, 0x320,  3, 4, 0},
    {   2,    0x642, 4, 0x31,  1, 6,    0},
    {   2,    0x350, 0x400,  0x260,  3, 4, 0},
    {   2,    0x246, 0x400,  0x130,  1, 6,  0},
    {   2,     0x53, 4,  0x320,  3, 4, 0},
    {   2,    0x312,  1,0x64,  1, 6,     0},
    {   2,    0x650, 0x100,   0x23,  3, 4, 0},
    {   14,   0x305, 0x440,  0x32,  1, 7,  0},
    {   15,   0x415, 0x300, 0x62, 5, 7, 0},
    {   16,   0x506, 0x11, 0x260, 0,  5, 0},
    {   17,   0x541, 0x6, 0x230, 0,  2, 0},
    {   18,   0x605, 0x110, 0x62, 0, 5, 0},
    {   19,   0x514, 0x3, 0x260, 0,  2,0},
    {   20,   0x503, 0x44, 0x230,  2, 7, 0},
    {   21,   0x145, 0x600, 0x32, 5,  7, 0},
    {   22,   0x302, 0x400, 0x71, 1,  6, 0},
    {   23,   0x51,0x100, 0x226,  3,  4, 0},
    {   24,   0x206,  1, 0x470, 1,  6, 0},
    {   25,   0x450,  4, 0x322, 0, 4,   0},
    {   26,   0x602,  0x100, 0x74,  0, 6, 0},
    {   27,   0x150,  1, 0x622,  3, 4, 0},
    {   28,   0x203,  4,    0x170,  1, 6, 0},
    {   29,   0x54,  0x400,0x223,  3,  4, 0},
    {   03,   0x12, 0, 0x21,  4, 6, 7},
    {   03,   0x210,  0, 0x120,  1, 4, 2},
    {   06,   0x240,  0x400,0x33,  1, 3, 0},
    {   06,   0x210,  0x100,0x66,  1, 4, 0},
    {   06,   0x12,   1, 0x660,  4, 6, 0},
    {   06,   0x42,   4, 0x330,  3, 6, 0},
    {   07,   0x202,  0, 0x555,  1, 6, 0},
    {   07,   0x50, 0, 0x707,  3,  4, 0}};

  /**
   * Slots 6, 7, 8, 11, 13, 16, 17 and 18 form the ring around slot 12 in a 5-wide grid, in
   * dxTable/dyTable order.
   */
  static final int neighborIndices[] = {
    0x6, 0x7, 0x8,                   // 0  1  2
    0xB,      0xD,                   // 3     4
    0x10,0x11,0x12
  };
  /**
   * Neighbour offsets row by row from the top left: neighbour 0 is (-1,-1) and neighbour 4 is
   * (1,0).
   */
  static final int dxTable[] = {-1,0,1,-1,1,-1,0,1};
  static final int dyTable[] = {-1,-1,-1,0,0,1,1,1};

  void setOrigin (int x, int y) {
    originX = x; originY = y; stoneCount = 0;
  }

  /**
   * Prints the high byte's low hex digit and then two digits for the low byte: 0x1A5 prints 1a5.
   */
  static void printWord (int w) {
    int h = w / 0x100;
    int l = w % 0x100;

    printHex (h, 1); printHex (l, 2);
  }

  /**
   * Prints four hex digits for values up to 0xFFFF: 0x1A5 prints 01a5.
   */
  static void printInt (int w) {
    printHex (w / 0x100, 2); printHex (w % 0x100, 2);
  }

  public static final char[] HEX_DIGITS = {
      '0', '1', '2', '3', '4', '5', '6', '7',
      '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
  };

  static void printHex (int b, int w) {
    int l, h;
    // Masks to a byte; width 2 prints both hex digits, and any other width prints only the low
    // one.
    b &= 0xff;
    h = b / 0x10;
    l = b % 0x10;
    if (w == 2)
      System.out.print (HEX_DIGITS [h]);
    System.out.print (HEX_DIGITS [l]);
  }

  Point getCellPoint () {
    Point p;

    // Mode 0 offsets the origin by a neighbour. Mode 3 reads a 5x5 grid reversed about the origin,
    // so index 0 is origin +2,+2, index 12 is the origin itself and index 24 is origin -2,-2.
    if (mode == 0) {
      p = new Point (dxTable[cellIndex] + originX,
                     dyTable[cellIndex] + originY);
    } else if (mode == 3) {
      p = new Point (originX + 2 - (cellIndex % 5),
                     originY + 2 - cellIndex / 5);
    } else {
      // For matchCorner's mode 1, the index is a column and row in a 4-wide grid, then rotated:
      // index 8 gives px 0 and py 2, and orientation 0 maps that to origin +2,+0.
      int px = cellIndex % 4;
      int py = cellIndex / 4;

      p = rotatePoint (originX, originY, px, py, orientation);
    }

    return p;
  }

  Point rotatePoint (int ox, int oy, int px, int py, int o) {
    int x = 0, y = 0;

    // 0 swaps the axes, 1 negates x, 2 swaps and negates both, and 3 negates y; any other value
    // leaves the origin unchanged.
    switch (o) {
    case 0:
      x = py;
      y = px;
      break;
    case 1:
      x = -px;
      y = py;
      break;
    case 2:
      x = -py;
      y = -px;
      break;
    case 3:
      x = px;
      y = -py;
      break;
    }

    return new Point (ox + x, oy + y);
  }

  Point getNextCellPoint () {
    if (mode == 0)
      return new Point (dxTable[nextCellIndex] + originX,
                        dyTable[nextCellIndex] + originY);

    if (mode == 3) {
      return new Point (originX + 2 - (nextCellIndex % 5),
                        originY + 2 - nextCellIndex / 5);
    } else {
      int px = nextCellIndex % 4;
      int py = nextCellIndex / 4;

      return rotatePoint (originX, originY, px, py, orientation);
    }
  }

  Point getThirdCellPoint () {

    if (mode == 0)
      return new Point (dxTable[thirdCellIndex] + originX,
                        dyTable[thirdCellIndex] + originY);

    // In mode 3 the third point is the origin itself, and thirdCellIndex is ignored.
    if (mode == 3)
      return new Point (originX, originY);
    else {
      int px = thirdCellIndex % 4;
      int py = thirdCellIndex / 4;

      return rotatePoint (originX, originY, px, py, orientation);
    }
  }

  public int matchCorner (int o) {
    mode = 1; orientation = o;

    int n = 0, q = 0, e = 0;

    // The first cell ends in bit 31 and the last in bit 0.
    for (int i = 0; i < 32; i++) {
      n <<= 1; q <<= 1; e <<= 1;
      int c = cells[i];

      if (c == 1)
        n |= 1;
      else if (c == 2)
        q |= 1;
      else
        e |= 1;
    }

    for (int i = 0; i < patternTable.length; i++) {
      int n1 = patternTable[i][1];
      int n2 = patternTable[i][2];
      int n3 = patternTable[i][3];
      int m = n1 | n2 | n3;

      cellIndex = patternTable[i][4];
      nextCellIndex = patternTable[i][5];
      int code = patternTable[i][0];

      // A row fits when every bit of its masks is matched by a cell of that kind, and cells
      // outside the masks are ignored. For example, n1 = 0b100, n2 = 0 and n3 = 0b001 fits when
      // the cell at bit 2 holds 1 and the cell at bit 0 is empty.
      if (((n & n1) | (q & n2) | (e & n3)) == m)
        return code;

      // The same test with values 1 and 2 swapped.
      if (((n & n2) | (q & n1) | (e & n3)) == m)
        return code;
    }

    return -1;
  }

  public int matchBoard25 () {
    mode = 3;

    int n = 0, q = 0, e = 0;

    // Packs only the first 25 cells, so cell 0 lands in bit 24.
    for (int i = 0; i < 25; i++) {
      int c = cells[i];
      n <<= 1; q <<= 1; e <<= 1;

      if (c == 1)
        n |= 1;
      else if (c == 2)
        q |= 1;
      else
        e |= 1;
    }

    for (int i = 0; i < patternTableB.length; i++) {
      int n1 = patternTableB[i][1];
      int n2 = patternTableB[i][2];
      int n3 = patternTableB[i][3];
      int m = n1 | n2 | n3;

      cellIndex = patternTableB[i][4];
      nextCellIndex = patternTableB[i][5];
      thirdCellIndex = patternTableB[i][6];
      int code = patternTableB[i][0];

      if (((n & n1) | (q & n2) | (e & n3)) == m)
        return code;

      if (((n & n2) | (q & n1) | (e & n3)) == m)
        return code;
    }

    return -1;
  }

  public int matchExtended (int movesPlayed) {
    mode = 0;        // extended pattern

    short n = 0, q = 0, e = 0;

    // Restarts at the first row only for movesPlayed 0 or over 1000; otherwise it continues from
    // the previous call.
    if (movesPlayed == 0 || movesPlayed > 1000)
      startIndex = 0;

    for (int i = 0; i < 8; i++) {
      // filler bit, always counted as empty
      int blank = 0;

      n <<= 1; q <<= 1; e <<= 1;

      if (blank == 1)
        n |= 1;
      else if (blank == 2)
        q |= 1;
      else
        e |= 1;

      // Masks span 12 bits: one position per neighbour, plus an extra filler position ahead of
      // neighbours 0, 3, 4 and 5.
      if (i == 0 || i == 4 || i ==3 || i == 5) {
        n <<= 1; q <<= 1; e <<= 1;
      }

      int c = cells[neighborIndices[i]];

      if (c == 1)
        n |= 1;
      else if (c == 2)
        q |= 1;
      else
        e |= 1;
    }

    e |= 32;

    // resume after the last pattern tried
    int i = startIndex;

    for (; i < extendedPatternTable.length; i++) {
      short n1 = extendedPatternTable[i][1];
      short n2 = extendedPatternTable[i][2];
      short n3 = extendedPatternTable[i][3];
      short m = (short) (n1 | n2 | n3);

      cellIndex = extendedPatternTable[i][4];
      nextCellIndex = extendedPatternTable[i][5];
      thirdCellIndex = extendedPatternTable[i][6];
      short code = extendedPatternTable[i][0];

      // Advanced before testing, so startIndex always points past the last row tried. Once the
      // table is exhausted, every call returns -1 until a reset.
      startIndex = i + 1;

      if (((n & n1) | (q & n2) | (e & n3)) == m)
        return code;

      if (((n & n2) | (q & n1) | (e & n3)) == m)
        return code;
    }

    return -1;
  }

  /**
   * Sets the shared patternCount and expands each seedTable row into eight PatternKey variants.
   */
  public PatternMatcher2 () {
    stoneCount = 0;
    patternCount = extendedPatternTable.length;
    variants = new Vector (100);

    for (short i = 0; i < seedTable.length; i++) {
      PatternKey seed =
          new PatternKey (i, seedTable[i][0], seedTable[i][1],
                          seedTable[i][2], (short) seedTable[i][3],
                          (short) seedTable[i][4]);

      addVariants (seed, 1);
    }
  }

  void addVariants (PatternKey seed, int patternIndex) {
    PatternKey curr = seed;

    // The first four keys are successive rotations of the seed. The next four start from the
    // reflection of the seed rotated four times.
    for (int i = 0; i < 2; i++) {
      for (int j = 0; j < 4; j++) {
        variants.addElement (curr);

          curr = rotateVariant (curr);
      }

      curr = reflectVariant (curr);
    }
  }

  PatternKey rotateVariant (PatternKey seed) {
    // Keeps lowCode and permutes the three bit sets and both codes through BIT_ORDER_A;
    // reflectVariant does the same with BIT_ORDER_B.
    return new PatternKey (seed.lowCode, seed.permuteBits (seed.lowBits, PatternKey.BIT_ORDER_A),
                           seed.permuteBits (seed.midBits, PatternKey.BIT_ORDER_A),
                           seed.permuteBits (seed.highBits, PatternKey.BIT_ORDER_A),
                           PatternKey.BIT_ORDER_A [seed.midCode],
                           PatternKey.BIT_ORDER_A [seed.highCode]);
  }

  PatternKey reflectVariant (PatternKey seed) {
    return new PatternKey (seed.lowCode, seed.permuteBits (seed.lowBits, PatternKey.BIT_ORDER_B),
                           seed.permuteBits (seed.midBits, PatternKey.BIT_ORDER_B),
                           seed.permuteBits (seed.highBits, PatternKey.BIT_ORDER_B),
                           PatternKey.BIT_ORDER_B [seed.midCode],
                           PatternKey.BIT_ORDER_B [seed.highCode]);
  }

  public void addCell (int c) {
    // Fills from slot 0 up; only setOrigin and the constructor reset the count. A 33rd call throws
    // ArrayIndexOutOfBoundsException.
    cells[stoneCount++] = c;
  }
}
