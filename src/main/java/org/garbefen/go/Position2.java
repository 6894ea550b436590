package org.garbefen.go;

import java.util.Arrays;

/**
 * A whole-board position as a key for superko. Under situational superko (ko rule 2) the colour
 * to move is part of the position.
 */
class Position2 {
    private final int[] colors;
    private final int hash;
    private final int colorToMove;

    public Position2(Board board, Rules rules, int colorToMove) {
        colors = board.packColors();
        hash = board.hashCode();
        this.colorToMove = rules.getKoRule() == 2 ? colorToMove : 2;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Position2))
            return false;
        Position2 p = (Position2)o;
        return hash == p.hash && colorToMove == p.colorToMove && Arrays.equals(colors, p.colors);
    }

    public int hashCode() {
        return hash + colorToMove;
    }
}
