package unnamed;

/**
 A value pair with a count and a weight.
 */
class WeightedCounter extends ValuePair {
    private int count;

    private float weight;

    /** Make a new weighted counter with a <code>count</code> and
     <code>weight</code> of zero.

     @param track First value of the pair.
     @param tag Second value of the pair.
     */
    protected WeightedCounter(Identifier track, Colour tag) {
        // Count and weight both start at zero.
        this(track, tag, 0, 0);
    }

    /** Make a new weighted counter.
    @param track First value of the pair.
    @param tag Second value of the pair.
    @param count Initial count.
    @param weight Initial weight.
    */
   protected WeightedCounter(
       Identifier track, Colour tag, int count, float weight
   ) {
        super(track, tag);

        this.count = count;
        this.weight = weight;
    }

    /** Get the count.
     @return The count.
     */
    public final int getCount() {
        return this.count;
    }

    /** Set the count.
     @param count <code>count</code> to set.
    */
    public void setCount(int count) {
        this.count = count;
    }

    /** Get the weight.
     @return The weight.
     */
    public final float getWeight() { return this.weight; }

    /** Set the weight.
     @param weight <code>weight</code> to set.
    */
    public void setWeight(float weight) {
        this.weight = weight;
    }

    /** Do we have an equivalent object?
        @param o Object to compare to.
        @return <code>true</code> if the pair is equal and the count and
                weight are the same.
    */
    @Override public boolean equals(Object o) {
        // The cast is reached only after the pair part compares equal.
        if (!super.equals(o)) {
            return false;
        }
        WeightedCounter that = (WeightedCounter)o;
        // Weights use float ==, so a NaN weight never matches and 0.0f matches -0.0f.
        return this.count == that.count && this.weight == that.weight;
    }
}

// end of WeightedCounter class
