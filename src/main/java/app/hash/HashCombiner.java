/*
 * Folds an int or boolean into a running hash: adds the value's hash to the accumulator, then
 * multiplies.
 */
package app.hash;

/** Hash-code step: (acc + hash of value) * multiplier. */
public final class HashCombiner {
    private HashCombiner() {}

    public static int combineInt(int value, int acc, int multiplier) {
        return (acc + Integer.hashCode(value)) * multiplier;
    }

    /**
     * Takes the value last, not first as combineInt does.
     */
    public static int combine(int acc, int multiplier, boolean value) {
        return (acc + Boolean.hashCode(value)) * multiplier;
    }
}
