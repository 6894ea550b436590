package unnamed;

/**
 * The letter GoBoard.buildBoardText gives a point. Stones: A black, B white alive; C a dead black
 * stone (white's), D a dead white stone (black's). Empty points: J black and K white territory;
 * yose points P, Q, R (black, white, neither) for state 15002..15005, S for a ko to connect
 * (15001) and T, U, V for a door (15006), which buildBoardText turns into yose letters; E seki,
 * F dame, G open, L and M weak black and white points.
 */
class BoardSymbols {
    static char symbolFor(int edgeValue, int mark, short state) {
        int owner = mark & 3;

        if (edgeValue == 1 || edgeValue == 2) {
            // Mark bit 4, or an owner of the other colour, is a stone given up as dead.
            if ((mark & 4) != 0 || owner == 3 - edgeValue) {
                return edgeValue == 1 ? 'C' : 'D';
            }
            return edgeValue == 1 ? 'A' : 'B';
        }

        if (state == 15001) {
            return 'S';
        }
        if (state >= 15002 && state <= 15006) {
            int letter = owner == 1 ? 0 : owner == 2 ? 1 : 2;
            return (char) ((state == 15006 ? 'T' : 'P') + letter);
        }
        if ((mark & 0x800) != 0) {
            return 'E';
        }
        if ((mark & 8) != 0) {
            return 'F';
        }
        if (owner == 1 || owner == 2) {
            if ((mark & 0x480) != 0) {
                return owner == 1 ? 'J' : 'K';
            }
            return owner == 1 ? 'L' : 'M';
        }
        return 'G';
    }
}
