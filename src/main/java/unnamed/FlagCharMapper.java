/*
 * Turns a cell's kind, flag bits and symbol into one display letter by testing rules in a fixed
 * order, where the first match wins and 'Y' is the fallback.
 */
package unnamed;

/**
 * Maps a cell kind, its flag bits and its symbol to a display letter.
 *
 */
class FlagCharMapper {
	static char flags2ch(int kind, int flags, short symbol) {
		boolean strong = (flags & 1) > 0;
		boolean uncond = (flags & 4) > 0;
		// Example: kind 1 with flags 0x24 sets uncond and distant, fails the checks for 'A' and
		// 'C', and returns 'N'.
		boolean distant = (flags & 0x20) > 0;
		boolean nokick = (flags & 0x800) > 0;
		// noGray and noAirk each need bit 0x400 together with bit 1 or bit 2.
		boolean noGray = (flags & 0x400) > 0 && (flags & 1) > 0;
		boolean noAirk = (flags & 0x400) > 0 && (flags & 2) > 0;
		boolean grayAirFlag = (flags & 0x400) > 0;
		boolean hasBkp = (flags & 0x200) > 0;
		boolean nobkp = hasBkp && (flags & 1) > 0;
		boolean noblast = hasBkp && (flags & 2) > 0;
		boolean weak = (flags & 0x100) > 0;
		boolean checkBkp = (flags & 8) > 0;

		// Bit 0x800 overrides every other bit, so these letters come before any other check.
		if (nokick) {
			if (kind == 1)
				return 'E';
			if (kind == 2)
				return 'F';
			if (kind == 0 && noGray)
				return 'G';
			if (kind == 0 && noAirk)
				return 'H';
			return 'I';
		}
		// Bit 8 alone gives nothing; kind 0 also needs bit 0x200 with bit 1 or bit 2, or it falls
		// through to the later rules.
		if (checkBkp) {
			if (kind == 0 && nobkp)
				return 'R';
			if (kind == 0 && noblast)
				return 'S';
		}
		if (kind == 1 && !uncond)
			return 'A';
		if (kind == 2 && !uncond)
			return 'B';
		if (kind == 1 && uncond && !distant)
			return 'C';
		if (kind == 2 && uncond && !distant)
			return 'D';
		if (kind == 0 && noGray && !distant && !hasBkp)
			return 'J';
		if (kind == 0 && noAirk && !distant && !hasBkp)
			return 'K';

		// For these symbols, bit 1 picks the first letter of each pair.
		if (kind == 0 && symbol == 15001)
			return (strong ? 'P' : 'Q');
		if (kind == 0 && symbol == 15002)
			return (strong ? 'P' : 'Q');
		if (kind == 0 && symbol == 15006)
			return (strong ? 'T' : 'U');
		if (kind == 0 && noGray && distant)
			return 'L';
		if (kind == 0 && noAirk && distant)
			return 'M';
		if (kind == 1 && uncond && distant)
			return 'N';
		if (kind == 2 && uncond && distant)
			return 'O';
		if (kind == 0 && grayAirFlag && weak)
			return 'V';
		if (kind == 0 && symbol == 15001)
			return (strong ? 'P' : 'Q');
		if (kind == 0 && symbol == 15002)
			return (strong ? 'P' : 'Q');
		if (kind == 0 && symbol == 15006)
			return (strong ? 'T' : 'U');

		return 'Y';
	}
}
