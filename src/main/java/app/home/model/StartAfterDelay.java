/*
 * Fade command holding one delay in milliseconds. Two commands are equal exactly when their delays
 * match, and the hash comes from that value.
 */
package app.home.model;

import pairs.ExceptionUtils;

public final class StartAfterDelay implements FadeCommand {

    public final long delayMs;

    /**
     * The delay is stored as given, and zero or negative values are accepted.
     */
    public StartAfterDelay(long j) {
        this.delayMs = j;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StartAfterDelay)) {
            return false;
        }
        return this.delayMs == ((StartAfterDelay) obj).delayMs;
    }

    public final int hashCode() {
        return Long.hashCode(this.delayMs);
    }

    public final String toString() {
        return ExceptionUtils.appendLongAndSuffix(new StringBuilder("StartAfterDelay(delayMs="), this.delayMs, ")");
    }
}
