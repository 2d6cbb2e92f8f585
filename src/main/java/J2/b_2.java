package J2;

/** Base of the position calculators; k gives the floor modulo, so a positive divisor never gives a negative result. */
public abstract class b_2 {
    public final int arity;

    public b_2(int arity) {
        this.arity = arity;
    }

    public int k(int dividend, int divisor) {
        return Math.floorMod(dividend, divisor);
    }
}
