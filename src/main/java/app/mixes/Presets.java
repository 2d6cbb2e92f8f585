/*
 * Three fixed IntTriple presets, each made of three increasing ints.
 */
package app.mixes;

import values.IntTriple;

public abstract class Presets {
    public static final IntTriple presetA = new IntTriple(1, 2, 4);
    public static final IntTriple presetB = new IntTriple(2, 3, 5);
    public static final IntTriple presetC = new IntTriple(3, 4, 6);
}
