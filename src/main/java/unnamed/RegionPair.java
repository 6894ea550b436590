package unnamed;

/**
 * Two region ids and the ScoreCalculator result for them; pairs with the same ids are equal.
 */
class RegionPair {
    int first;
    int second;
    int result;

    RegionPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public boolean equals(Object o) {
        return o instanceof RegionPair && ((RegionPair) o).first == first && ((RegionPair) o).second == second;
    }

    public int hashCode() {
        return first * 1000 + second;
    }
}
