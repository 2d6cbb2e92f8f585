/*
 * Builds a lookup table from Z5.f_2 ordinals to switch case numbers, in which only index 5 maps to
 * case 1 and every other ordinal maps to 0.
 */
package app.repository;

public abstract class EnumSwitchMap {
    public static final int[] $SwitchMap$Z5$f_2;

    static {
        int[] mapping = new int[Z5.f_2.values().length];
        try {
            // index 5 is the ordinal of Z5.f_2.d
            S3.z_2 constant = Z5.f_2.d;
            mapping[5] = 1;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$Z5$f_2 = mapping;
    }
}
