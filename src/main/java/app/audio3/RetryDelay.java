/*
 * J1 value carrying a delay in milliseconds; it equals another RetryDelay exactly when the delays
 * match.
 */
package app.audio3;

import app.common.DataClassUtils;
import com.google.android.gms.internal.measurement.J1;

public final class RetryDelay extends J1 {
    public final long delayMs;

    public RetryDelay(long delayMs) {
        this.delayMs = delayMs;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RetryDelay)) {
            return false;
        }
        return this.delayMs == ((RetryDelay) other).delayMs;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.delayMs);
    }

    @Override
    public final String toString() {
        // The text form is labeled Retry rather than RetryDelay, for example Retry(delayMs=2000).
        return DataClassUtils.appendAndClose(new StringBuilder("Retry(delayMs="), this.delayMs, ")");
    }
}
