package app.controls;

import androidx.media3.common.util.Util;
import java.math.RoundingMode;

/**
 * Adjusts media timestamps by an offset derived from the first sample timestamp.
 */
public final class TimestampAdjuster {
    /**
     * Equals Long.MIN_VALUE + 1 and marks an unset time.
     */
    private static final long TIME_UNSET = -9223372036854775807L;
    private static final long MICROS_PER_SECOND = 1000000L;
    // 90 kHz timestamps wrap around at 33 bits
    private static final long MAX_PTS_PLUS_ONE = 0x200000000L;
    public long timestamp;
    // First sample timestamp value that takes the calling thread's stored timestamp instead
    public static final long NONE_CHANGED = 0x7ffffffffffffffeL;
    public long offset;
    public final ThreadLocal threadLocalTimestamp = new ThreadLocal();
    public long lastSampleTimestamp;

    public TimestampAdjuster(long firstSampleTimestamp) {
        reset(firstSampleTimestamp);
    }

    /**
     * Adjust timestamp with offset
     */
    public final long adjustTimestamp(long timeUs) {
        synchronized (this) {
            if (timeUs == TIME_UNSET) {
                return TIME_UNSET;
            }
            // The offset is set once per reset, by the first sample, so that sample maps to the
            // stored timestamp. For example, a stored 5000000 and a timeUs of 2000000 give an
            // offset of 3000000. notifyAll wakes any thread waiting on this instance.
            if (offset == TIME_UNSET) {
                long timestamp = this.timestamp;
                // With NONE_CHANGED, this thread must have set its thread-local Long, or unboxing
                // null throws NullPointerException.
                Long threadLocalTimestamp = timestamp == NONE_CHANGED ? ((Long) this.threadLocalTimestamp.get()) : timestamp;
                offset = threadLocalTimestamp - timeUs;
                notifyAll();
            }
            lastSampleTimestamp = timeUs;
            return timeUs + offset;
        }
    }

    /**
     * Unwraps a 90 kHz timestamp that may have wrapped around 33 bits, choosing the wrap count
     * that puts it closest to the last sample timestamp, and returns it adjusted in microseconds.
     */
    public final synchronized long unwrapTimestamp(long timestamp) {
        if (timestamp == TIME_UNSET) {
            return TIME_UNSET;
        }
        if (lastSampleTimestamp != TIME_UNSET) {
            long lastSampleTimestampTicks = Util.scaleLargeValue(lastSampleTimestamp, 90000L,
                    MICROS_PER_SECOND, RoundingMode.DOWN);
            // Adding half a period rounds to the nearest wrap. With last ticks at 2^33 + 10,
            // wrapCount is 1, and an input of 5 picks 2^33 + 5 over 5.
            long wrapCount = (lastSampleTimestampTicks + (MAX_PTS_PLUS_ONE / 2)) / MAX_PTS_PLUS_ONE;
            long unwrappedTimestampBefore =
                    timestamp + (MAX_PTS_PLUS_ONE * (wrapCount - 1));
            long unwrappedTimestampAfter = timestamp + (MAX_PTS_PLUS_ONE * wrapCount);
            timestamp =
                    Math.abs(unwrappedTimestampBefore - lastSampleTimestampTicks)
                            < Math.abs(unwrappedTimestampAfter - lastSampleTimestampTicks)
                            ? unwrappedTimestampBefore
                            : unwrappedTimestampAfter;
        }
        return adjustTimestamp(
                Util.scaleLargeValue(timestamp, MICROS_PER_SECOND, 90000L, RoundingMode.DOWN));
    }


    /**
     * Unwraps a 90 kHz timestamp that may have wrapped around 33 bits so that it is not before
     * the last sample timestamp, and returns it adjusted in microseconds.
     *
     * @param timestamp The 90 kHz timestamp to be unwrapped.
     * @return The adjusted timestamp in microseconds.
     */
    public final synchronized long unwrapTimestampLow(long timestamp) {
        if (timestamp == TIME_UNSET) {
            return TIME_UNSET;
        }
        if (lastSampleTimestamp != TIME_UNSET) {
            long lastSampleTimestampTicks = Util.scaleLargeValue(lastSampleTimestamp, 90000L,
                    MICROS_PER_SECOND, RoundingMode.DOWN);

            // The wrap count of the last sample timestamp.
            long wrapCount = lastSampleTimestampTicks / MAX_PTS_PLUS_ONE;

            // Unwrap using the current offset.
            long unwrappedTimestampBefore =
                    timestamp + (wrapCount * MAX_PTS_PLUS_ONE);

            // Unwrap using the next offset.
            long unwrappedTimestampAfter =
                    timestamp + ((wrapCount + 1) * MAX_PTS_PLUS_ONE);

            // Take the first value that is not before the previous timestamp.
            long closestTimestamp;
            // For example, with last ticks at 2^33 + 10, an input of 5 gives 2^33 + 5, which is
            // before the last sample, so 2^34 + 5 is used.
            if (unwrappedTimestampBefore >= lastSampleTimestampTicks) {
                closestTimestamp = unwrappedTimestampBefore;
            } else {
                closestTimestamp = unwrappedTimestampAfter;
            }
            timestamp = closestTimestamp;
        }
        return adjustTimestamp(
                Util.scaleLargeValue(timestamp, MICROS_PER_SECOND, 90000L, RoundingMode.DOWN));
    }

    /**
     * Returns the first sample timestamp passed to {@link #reset}.
     *
     * <p>Returns -9223372036854775807 (unset) if that timestamp was {@link Long#MAX_VALUE} or
     * {@link #NONE_CHANGED}.
     */
    public final synchronized long getTimestamp() {
        long timestamp = this.timestamp;
        return timestamp == Long.MAX_VALUE || timestamp == NONE_CHANGED
                ? TIME_UNSET
                : timestamp;
    }

    /**
     * Resets the instance for a new sequence of sample timestamps.
     *
     * @param firstSampleTimestampUs The first sample timestamp of the new sequence, in microseconds.
     */
    public final synchronized void reset(long firstSampleTimestampUs) {
        timestamp = firstSampleTimestampUs;
        offset =
                firstSampleTimestampUs == Long.MAX_VALUE
                        ? 0
                        : TIME_UNSET;
        lastSampleTimestamp = TIME_UNSET;
    }
}
