/*
 * Two shared CommonUtils-based instances, SMALL_CACHE and LARGE_CACHE, both built with size 16.
 */
package app.audio3;

import app.ui.util.CommonUtils;

public final class SmallCache extends CommonUtils {
    public static final SmallCache SMALL_CACHE = new SmallCache(16);
    public static final SmallCache LARGE_CACHE = new SmallCache(16);

    public SmallCache(int size) {
        super(size);
    }
}
