package unnamed;

/**
 * A mutable pair of an Identifier value and a Colour type.
 */
public class ValuePair {
    private Identifier     value;
    private Colour  type;

    protected ValuePair (
        final Identifier value,
        final Colour player)
    {
        this.value  = value;
        this.type   = player;
    }

    public final Identifier getValue () {
        return value;
    }

    public void setValue (final Identifier newValue) {
        value = newValue;
    }

    public final Colour getType () {
        return type;
    }

    public void setType (final Colour player) {
        type = player;
    }

    /**
     * Equal only for the same concrete class holding the very same value and type objects,
     * compared by identity rather than equals().
     */
    public boolean equals (final Object anObject) {
        if (anObject == null  ||  getClass () != anObject.getClass ())
            return false;

        final ValuePair that = (ValuePair) anObject;

        return this.value == that.value  &&  this.type == that.type;
    }

    /**
     * Static helpers that read a given pair's fields directly; x must not be null.
     */
    static Identifier extractValue (final ValuePair x) {
      return x.value;
    }

    static Colour extractType (final ValuePair x) {
      return x.type;
    }
}
