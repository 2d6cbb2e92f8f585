/*
 * Static helpers for unit scaling, arithmetic, string building, logging and naming edge positions.
 * No method keeps state, so each can be called from anywhere in any order. The two lookup methods
 * share one pattern: they accept codes starting at 1 and throw for any other value.
 */
package app.metrics;

import app.controls.LogTag;

public abstract class FrameUtils {

    /**
     * Returns the byte count of one unit, with each code a factor of 1024 away from the next: 1
     * gives 1024^4, 2 gives 1024^3, 3 gives 1024^2, 4 gives 1024 and 5 gives 1. For example, 3
     * units of code 4 scale to 3 * 1024 = 3072 bytes.
     */
    public static long unitToBytes(int value) {
        switch (value) {
            case 1:
                return 1099511627776L;
            case 2:
                return 1073741824;
            case 3:
                return 1048576;
            case 4:
                return 1024;
            case 5:
                return 1;
            default:
                // Any other code, including 0, ends up here, and throw null raises a
                // NullPointerException.
                throw null;
        }
    }

    /**
     * Computes (f - f2) * f3 + f4, for example (5 - 1) * 2 + 3 = 11.
     */
    public static float lerp(float f, float f2, float f3, float f4) {
        return ((f - f2) * f3) + f4;
    }

    /**
     * The sum and the product use int arithmetic, so large values wrap silently. A null str
     * throws.
     */
    public static int combineHash(int value, String str, int i2) {
        return (value + str.hashCode()) * i2;
    }

    /**
     * The caller's builder is changed in place before the full text is returned.
     */
    public static String appendIntAndString(int value, String str, StringBuilder sb) {
        sb.append(value);
        sb.append(str);
        return sb.toString();
    }

    public static StringBuilder concatStrings(String str, String str2, String str3, String str4, String str5) {
        return new StringBuilder(str).append(str2).append(str3).append(str4).append(str5);
    }

    public static void logAll(int value, int i2, int i3, int i4, int i5) {
        LogTag.consume(value);
        LogTag.consume(i2);
        LogTag.consume(i3);
        LogTag.consume(i4);
        LogTag.consume(i5);
    }

    public static void appendAll(StringBuilder sb, String str, String str2, String str3, String str4) {
        sb.append(str);
        sb.append(str2);
        sb.append(str3);
        sb.append(str4);
    }

    /**
     * Maps codes 1 to 9 to side names, for example 4 to "RIGHT". Any other code throws a
     * NullPointerException.
     */
    public static String sideName(int side) {
        switch (side) {
            case 1:
                return "NONE";
            case 2:
                return "LEFT";
            case 3:
                return "TOP";
            case 4:
                return "RIGHT";
            case 5:
                return "BOTTOM";
            case 6:
                return "BASELINE";
            case 7:
                return "CENTER";
            case 8:
                return "CENTER_X";
            case 9:
                return "CENTER_Y";
            default:
                throw null;
        }
    }
}
