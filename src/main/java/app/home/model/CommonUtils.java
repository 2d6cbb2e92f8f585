package app.home.model;

import java.util.List;

public abstract class CommonUtils {

    public static final List<String> SYSTEM_PACKAGE_PREFIXES = kotlin.collections.CollectionsKt.listOf(new String[]{"java.", "javax.", "android.", "dalvik."});

    // Whole hours from j2 to j; -1 when j2 is unset or later than j.
    public static int hoursSince(long j, long j2) {
        if (j2 <= 0 || j - j2 < 0) {
            return -1;
        }
        // Integer division truncates, so 5,399,999 ms gives 1 hour.
        long j3 = (j - j2) / 3600000;
        // Clamp so a huge gap cannot wrap negative.
        if (j3 > 2147483647L) {
            return Integer.MAX_VALUE;
        }
        return (int) j3;
    }

    /**
     * True only when the first flag is set and both others are clear.
     */
    public static boolean isStartAllowed(boolean z, boolean z2, boolean z3) {
        return z && !z2 && !z3;
    }
}
