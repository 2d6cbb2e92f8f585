package pairs;

/** Hash-code and string helpers merged into one class (only the members the built callers use). */
public final class ExceptionUtils {
    private ExceptionUtils() {}

    /** Hash-code step: (acc + hash of value) * multiplier. */
    public static int combineLong(int acc, int multiplier, long value) {
        return (acc + Long.hashCode(value)) * multiplier;
    }

    /** toString step: appends value and suffix to builder and returns the text. */
    public static String appendLongAndSuffix(StringBuilder builder, long value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /** Tracks eventName with the one property key = value. */
    public static void trackEvent(String key, Object value, app.analytics.AnalyticsTracker tracker, String eventName) {
        tracker.trackEvent(eventName, java.util.Collections.singletonMap(key, value));
    }
}
