/*
 * Compares two sides, each given as four ints, and returns a result code, with komi adjusting the
 * comparison. Each side scores x + w + THRESHOLDS[y] - z, and a w of 100 or more on both sides
 * short-circuits to 9. The branch then depends on komi and on which y values are zero: 1 and 2
 * mean one side is ahead, 3 a plain tie, 5 and 6 a tie once komi is applied to side one or two,
 * and 4 none of these.
 */
package unnamed;

class ScoreCalculator {
    /**
     * Only evaluate sets it, to 1 when both y values are 0, and only the constructor resets it to
     * 0.
     */
    public static int flag;
    /**
     * Indexed by y, so y must be 0 to 9; e.g. y = 4 adds 5.
     */
    static final int THRESHOLDS[] = new int[]{0, 1, 2, 3, 5, 8, 12, 17, 30, 30};

    ScoreCalculator() {
        flag = 0;
    }

    static int evaluate(int x1, int y1, int z1, int w1, int x2, int y2, int z2, int w2, int komi) {
        int winner = 0;

        if (y1 == 0 && y2 == 0)
            flag = 1;
        // both sides at 100 or more give result 9
        if (w1 >= 100 && w2 >= 100)
            return 9;

        // With y at 0 a non-negative w is ignored, while a negative w still counts.
        if (y1 == 0 && w1 >= 0)
            w1 = 0;
        if (y2 == 0 && w2 >= 0)
            w2 = 0;
        int score1 = x1 + w1 + THRESHOLDS[y1] - z1;
        int score2 = x2 + w2 + THRESHOLDS[y2] - z2;

        // With komi 0, a score of 1 or less loses outright, side one checked first; e.g. score1 =
        // 1 gives 2 even when score2 is lower.
        if (komi == 0) {
            if (score1 <= 1)
                return 2;
            else if (score2 <= 1)
                return 1;
        }
        // Plain comparison, 3 on a tie, when komi is 0 or when komi is 1 and both y are zero.
        if (komi == 0 || (komi == 1 && y1 == 0 && y2 == 0)) {
            if (score1 > score2) {
                winner = 1;
            } else if (score2 > score1) {
                winner = 2;
            } else {
                winner = 3;
            }
        } else if (y1 == 0 && y2 == 0) {
            // Both y zero: komi - 1 comes off each side in turn; e.g. komi 3, score1 12, score2 10
            // gives 12 - 3 + 1 = 10, equal to score2, so 5.
            if (score1 - komi + 1 > score2)
                winner = 1;
            else if (score1 - komi + 1 == score2)
                winner = 5;
            else if (score2 - komi + 1 > score1)
                winner = 2;
            else if (score2 - komi + 1 == score1)
                winner = 6;
            else
                winner = 4;
        } else if (y1 != 0 && y2 != 0) {
            // Equal y, or both below 4: full komi comes off each side in turn; e.g. komi 2, scores
            // 10 and 8 give 5.
            if (y1 == y2 || (y1 < 4 && y2 < 4)) {
                if (score1 - komi > score2) {
                    winner = 1;
                } else if (score1 - komi == score2) {
                    winner = 5;
                } else if (score2 - komi > score1) {
                    winner = 2;
                } else if (score2 - komi == score1) {
                    winner = 6;
                } else {
                    winner = 4;
                }
            } else {
                // Otherwise the side with the smaller y pays komi, followed by a plain comparison.
                if (y1 < y2) {
                    score1 -= komi;
                } else {
                    score2 -= komi;
                }
                if (score1 > score2) {
                    winner = 1;
                } else if (score2 > score1) {
                    winner = 2;
                } else {
                    winner = 3;
                }
            }
        } else {
            // Exactly one y is zero here, and that side pays komi.
            if (y1 == 0) {
                score1 -= komi;
            } else {
                score2 -= komi;
            }
            if (score1 > score2) {
                winner = 1;
            } else if (score2 > score1) {
                winner = 2;
            } else {
                winner = 3;
            }
        }

        return winner;
    }
}
