package unnamed;

// ============================================================
/**
 * Pair of integers.
 */
class IntPair
{
    /**
     * The integer in the first dimension.
     */
    public final int first;

    /**
     * The integer in the second dimension.
     */
    public final int second;

    // ------------------------------------------------------------
    /**
     * Create a new pair of integers.
     * @param first the first int
     * @param second the second int
     */
    public IntPair(int first, int second)
    {
        // Both fields are final, so a pair never changes after construction. equals is not
        // overridden, so equality is identity.
        this.first = first;
        this.second = second;
    }
}
